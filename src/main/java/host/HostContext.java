package host;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dike.assistant.mvcs.common.TBaseAppCompatFragment;

import config.UrlConfig;

import dialog.DialogActionListener;
import dialog.MessageDialog;

import event.EventCenter;
import event.EventMessage;

import java.util.List;
import java.util.Map;

/**
 * Base of the app's activities. setup builds the screen in steps that subclasses fill in; Back
 * goes to the visible fragments first, then to handleBack. It receives the bus's messages and the
 * clicks of its dialogs.
 */
public abstract class HostContext extends AppCompatActivity implements DialogActionListener,
        DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, View.OnClickListener,
        EventCenter.Receiver {

    /** The activity's current dialog. */
    public MessageDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setup(savedInstanceState);
    }

    /**
     * Creates the activity, then: handleNotificationClick (which may end the setup), setupWindow,
     * the layout of getLayoutId when there is one, setupContent, initData, onReady, and the bus.
     */
    public void setup(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handleNotificationClick()) {
            return;
        }
        setupWindow(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        setupContent(savedInstanceState);
        initData();
        onReady();
        EventCenter.getInstance().register(this);
    }

    /** The content layout; 0 for none. */
    public abstract int getLayoutId();

    /** Returns true when the intent was handled and the activity needs no screen. */
    public boolean handleNotificationClick() {
        return false;
    }

    public void setupWindow(Bundle savedInstanceState) {
    }

    public void setupContent(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void onReady() {
    }

    /** Back after the fragments declined it; true when handled. */
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (offerBack(getSupportFragmentManager()) || handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    /** Offers Back to the visible fragments, newest and innermost first. */
    private static boolean offerBack(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (!fragment.isVisible() || !fragment.getUserVisibleHint()) {
                continue;
            }
            if (offerBack(fragment.getChildFragmentManager())) {
                return true;
            }
            if (fragment instanceof TBaseAppCompatFragment
                    && ((TBaseAppCompatFragment) fragment).handleBackPress()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onMessage(EventMessage message) {
        return false;
    }

    /** True while the activity is neither finishing nor destroyed. */
    public boolean isRunning() {
        return !isFinishing() && !isDestroyed();
    }

    /** The cached view when there is one, otherwise the view with the id. */
    public View findView(int id, View cached) {
        return cached != null ? cached : findViewById(id);
    }

    /** Shows a message dialog whose clicks come back to onButtonClick with the extra. */
    public void showConfirmDialog(String title, String message, String[] buttons, Object extra) {
        dialog = UrlConfig.createMessageDialog(this, title, message, buttons, this, extra);
        dialog.show();
    }

    @Override
    public void onButtonClick(MessageDialog dialog, Object extra, Map<String, Object> data, int which) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        performDestroy();
    }

    /** Destroys the activity, leaves the bus and closes its dialog. */
    public void performDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
