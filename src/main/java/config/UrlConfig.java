/*
 * Reads and writes string settings in a private preferences file. A stored value is converted to
 * the caller's expected type, or the caller's default is returned. All dialog factories go through
 * create and then set the content their kind of dialog needs.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.Gson;

import java.util.List;

import app.lifecycle.AppContext;

import dialog.DialogActionListener;
import dialog.InputItem;
import dialog.MessageDialog;

/**
 * The app's configuration: local settings (SharedPreferences "url_config") read with the callers'
 * defaults, and the factories of the app's dialogs.
 */
public final class UrlConfig {

    /**
     * The setting under key when it holds a value of the given type, otherwise def.
     */
    public static Object get(String key, Object def, Class<?> type) {
        // AppContext.instance must be set before any call.
        SharedPreferences prefs = AppContext.instance.getSharedPreferences("url_config", Context.MODE_PRIVATE);
        // getAll returns the stored object as it is, so a value put as a String stays a String
        // whatever type is asked for.
        Object value = prefs.getAll().get(key);
        // Primitive class tokens are boxed because isInstance is always false for a primitive
        // Class. For example, int.class becomes Integer.class, so a stored Integer matches.
        if (type == int.class) {
            type = Integer.class;
        } else if (type == boolean.class) {
            type = Boolean.class;
        }
        // Only strings that start with a brace and are not already of the requested type are
        // parsed; asking for String.class returns the raw JSON.
        if (value instanceof String && ((String) value).startsWith("{") && !type.isInstance(value)) {
            // A JSON object, such as the update server's "version_update", is read into its type.
            try {
                value = new Gson().fromJson((String) value, type);
            } catch (RuntimeException e) {
                // Malformed JSON falls back to def instead of propagating.
                value = null;
            }
        }
        // A missing key (null) and a value of any other type both yield def; for example, a stored
        // "5" asked for as int returns def, not 5.
        return type.isInstance(value) ? value : def;
    }

    /** Keeps value under key, as the configuration fetched from a server is kept. */
    public static void put(String key, String value) {
        // apply writes asynchronously, but a get right after it still sees the new value through
        // the in-memory preferences.
        AppContext.instance.getSharedPreferences("url_config", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getAdsAppId() {
        return (String) get("ads_app_id", "", String.class);
    }

    public static String getPrivacyPolicyUrl() {
        return (String) get("privacy_policy_url", "file:///android_res/raw/privacy_policy.html", String.class);
    }

    public static String getUserAgreementUrl() {
        return (String) get("user_agreement_url", "file:///android_res/raw/user_agreement.html", String.class);
    }

    /** A dialog that shows the given view. */
    public static MessageDialog createDialog(Context context, String title, View contentView, String[] buttons,
            DialogActionListener listener, Object extra) {
        MessageDialog dialog = create(context, title, buttons, listener, extra);
        dialog.params.contentView = contentView;
        dialog.params.customContent = true;
        return dialog;
    }

    /** A dialog that shows a message. */
    public static MessageDialog createMessageDialog(Context context, String title, String message, String[] buttons,
            DialogActionListener listener, Object extra) {
        MessageDialog dialog = create(context, title, buttons, listener, extra);
        dialog.params.message = message;
        return dialog;
    }

    /** A dialog with a text field for each input item. */
    public static MessageDialog createInputDialog(Context context, List<InputItem> inputItems, String[] buttons,
            DialogActionListener listener, Object extra) {
        MessageDialog dialog = create(context, null, buttons, listener, extra);
        dialog.params.inputItems = inputItems;
        return dialog;
    }

    /** A dialog with a message and no buttons, for work in progress. */
    public static MessageDialog createLoadingDialog(Context context, String message, Object extra) {
        // Null buttons leave the button bar hidden, so only a dismiss call, or a cancel once the
        // dialog is made cancelable, closes it.
        return createMessageDialog(context, null, message, null, null, extra);
    }

    private static MessageDialog create(Context context, String title, String[] buttons,
            DialogActionListener listener, Object extra) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(title);
        dialog.setButtons(buttons);
        dialog.setExtra(extra);
        // The listener goes straight into params because MessageDialog has no setter for it.
        dialog.params.listener = listener;
        return dialog;
    }
}
