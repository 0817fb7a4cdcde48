package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import config.UrlConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixrotor.android.kit.srs.sprite.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialog kit: buttons report to the listener with the dialog's extra, extras and fields. */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {
    private MessageDialog clickedDialog;
    private Object clickedExtra;
    private Map<String, Object> clickedData;
    private int clickedWhich = -1;

    private final DialogActionListener listener = (dialog, extra, data, which) -> {
        clickedDialog = dialog;
        clickedExtra = extra;
        clickedData = data;
        clickedWhich = which;
    };

    private static void click(MessageDialog dialog, int button) {
        LinearLayout buttons = dialog.params.rootView.findViewById(R.id.id_dialog_buttons_layout);
        buttons.getChildAt(button).performClick();
    }

    @Test
    public void aButtonClosesTheDialogAndReportsItsIndexWithTheExtras() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MessageDialog dialog = UrlConfig.createMessageDialog(activity, "Tips", "Delete?",
                new String[]{"OK", "Cancel"}, listener, "delete");
        dialog.params.extras.put("kvis", "items");
        dialog.show();
        click(dialog, 1);
        assertFalse(dialog.isShowing());
        assertSame(dialog, clickedDialog);
        assertEquals("delete", clickedExtra);
        assertEquals("items", clickedData.get("kvis"));
        assertEquals(1, clickedWhich);
    }

    @Test
    public void anInputDialogHandsBackTheFieldTextsUnderTheirNames() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<InputItem> items = new ArrayList<>();
        items.add(new InputItem("name", "new name", "clip", true));
        MessageDialog dialog = UrlConfig.createInputDialog(activity, items, new String[]{"Cancel", "Save"},
                listener, "save_as");
        dialog.show();
        EditText field = dialog.params.inputViews[0];
        assertEquals("clip", field.getText().toString());
        field.setText("holiday");
        click(dialog, 1);
        assertEquals("save_as", clickedExtra);
        assertEquals("holiday", clickedData.get("name"));
    }
}
