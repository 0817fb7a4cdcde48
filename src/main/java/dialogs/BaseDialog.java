package dialogs;

import android.app.Dialog;
import android.content.Context;

import java.util.Set;

/**
 * A themed dialog that keeps the callbacks its owner registers with it.
 */
public class BaseDialog extends Dialog {
    public Set callbacks;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
