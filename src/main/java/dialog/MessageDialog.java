/*
 * Setters only record into params. show rebuilds the content each time it is called, choosing
 * input fields, a custom view or a message text, and recreates the buttons. Each button is tagged
 * with its index so onClick can report which one was tapped, after it collects any input texts and
 * dismisses the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ixrotor.android.kit.srs.sprite.R;

/**
 * The app's dialog: a title, a message or a custom view, and a row of buttons whose clicks go to
 * the listener with the dialog's extra and extras.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

    /** Tells the callers' kinds of dialog apart when one is reused. */
    public int style;
    public final DialogParams params = new DialogParams();

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated once with no parent; every show reuses this root, so its views persist between
        // showings.
        params.rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common, null);
    }

    public void setWidth(int width) {
        params.width = width;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Kept for the layout's own title view, since the window's title bar is removed.
        params.title = title;
    }

    public void setExtra(Object extra) {
        params.extra = extra;
    }

    public void setButtons(String[] buttons) {
        params.buttons = buttons;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        params.cancelable = cancelable;
        // Also stored, because show applies params.cancelable again every time.
        super.setCancelable(cancelable);
    }

    @Override
    public void show() {
        View root = params.rootView;
        TextView titleView = root.findViewById(R.id.id_dialog_title_tv);
        titleView.setText(params.title);
        // A null or empty title hides the title view.
        titleView.setVisibility(TextUtils.isEmpty(params.title) ? View.GONE : View.VISIBLE);

        ViewGroup content = root.findViewById(R.id.contentPanel);
        View view = params.contentView;
        // Input items take precedence over a custom view; a message is the fallback when
        // customContent is off or no view was given.
        if (params.inputItems != null) {
            // Rebuilt on every show, so text typed earlier is replaced by each item's initial
            // text.
            view = inputsView();
        } else if (!params.customContent || view == null) {
            params.messageView = new TextView(getContext());
            params.messageView.setText(params.message);
            view = params.messageView;
        }
        // The view is re-added only when it is not already in the panel. A view held by another
        // parent is detached first, because a view can have only one parent.
        if (view.getParent() != content) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.removeAllViews();
            content.addView(view);
        }

        LinearLayout buttonBar = root.findViewById(R.id.id_dialog_buttons_layout);
        buttonBar.removeAllViews();
        // Null buttons count as none. For example, {"Cancel","OK"} gives two buttons tagged 0 and
        // 1, the index onClick reports.
        String[] buttons = params.buttons == null ? new String[0] : params.buttons;
        for (int i = 0; i < buttons.length; i++) {
            TextView button = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.dialog_common_button, buttonBar, false);
            button.setText(buttons[i]);
            button.setTag(i);
            button.setOnClickListener(this);
            buttonBar.addView(button);
        }
        buttonBar.setVisibility(buttons.length == 0 ? View.GONE : View.VISIBLE);

        // The root is set as content view only once; on later shows it is already attached.
        if (root.getParent() == null) {
            setContentView(root);
        }
        super.setCancelable(params.cancelable);
        super.show();
        // Applied only when customWidth is true; setWidth records the width but does not turn this
        // on.
        if (params.customWidth) {
            getWindow().setLayout(params.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** One text field for each input item. */
    private View inputsView() {
        LinearLayout fields = new LinearLayout(getContext());
        fields.setOrientation(LinearLayout.VERTICAL);
        // Sized to the items, so onClick can pair field i with item i.
        params.inputViews = new EditText[params.inputItems.size()];
        for (int i = 0; i < params.inputViews.length; i++) {
            InputItem item = params.inputItems.get(i);
            EditText field = new EditText(getContext());
            field.setHint(item.hint);
            field.setText(item.text);
            field.setSingleLine(true);
            fields.addView(field);
            if (item.requestFocus) {
                field.requestFocus();
            }
            params.inputViews[i] = field;
        }
        return fields;
    }

    /**
     * A button closes the dialog, then tells the listener which one it was. The texts of an input
     * dialog's fields are in the extras under their names.
     */
    @Override
    public void onClick(View button) {
        if (params.inputViews != null) {
            for (int i = 0; i < params.inputViews.length; i++) {
                // Texts are read before dismiss. The same extras map is reused, so keys from
                // earlier clicks remain.
                params.extras.put(params.inputItems.get(i).name, params.inputViews[i].getText().toString());
            }
        }
        dismiss();
        if (params.listener != null) {
            params.listener.onButtonClick(this, params.extra, params.extras, (Integer) button.getTag());
        }
    }
}
