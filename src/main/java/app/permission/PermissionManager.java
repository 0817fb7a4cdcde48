/*
 * Singleton that starts runtime permission requests from the activity on top of the shared
 * activity stack. A request hands its PermissionItem list and callback to one reused
 * RequestPermissionFragment. That fragment is added to the activity's support FragmentManager
 * under a fixed tag, or attached or shown again if it is already there. When the fragment work
 * throws IllegalStateException, a retry task holding the same list and callback is posted to the
 * main thread through TaskDispatcher. filterDeniedPermissions is a separate check that returns the
 * items not yet granted.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import app.lifecycle.ActivityLifecycleListener;

import navigation.ActivityStack;

import org.ixrotor.android.lib.permission.FilePermissionFragment;
import org.ixrotor.android.lib.permission.RequestPermissionFragment;

import task.HandlerPoster;
import task.TaskDispatcher;
import task.TaskPoster;

/**
 * The manager class to care about all request task.
 */
public final class PermissionManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile PermissionManager manager;

    /**
     * The single fragment used for every request; requestPermissions finds it again by identity,
     * not only by tag.
     */
    public final RequestPermissionFragment requestFragment = new RequestPermissionFragment();

    /**
     * The same Stack object that ActivityStack holds, so its top is the current activity when
     * requestPermissions peeks.
     */
    public final Stack activityStack;

    public String lastTag;

    public final ActivityLifecycleListener lifecycleListener;

    public PermissionManager() {
        new FilePermissionFragment();
        activityStack = ActivityStack.getInstance().activities;
        lastTag = "";
        lifecycleListener = new ActivityLifecycleListener(this, 1);
    }

    @SuppressWarnings("unchecked")
    public static List filterDeniedPermissions(Context context,
        List permissions) {
        LinkedList deniedPermissions = new LinkedList<>();
        // Below Android M nothing is added, so every item counts as granted and the result is
        // empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The cast is checked at run time against LinkedList, so callers must pass a
            // LinkedList of PermissionItem or get ClassCastException.
            for (PermissionItem p : (LinkedList<PermissionItem>) permissions) {
                boolean granted;
                // On R and later this one item is judged by Environment.isExternalStorageManager
                // instead of checkSelfPermission.
                if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(p.permission)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    granted = Environment.isExternalStorageManager();
                } else {
                    granted = ContextCompat.checkSelfPermission(context,
                            p.permission) == PackageManager.PERMISSION_GRANTED;
                }

                if (!granted) {
                    deniedPermissions.add(p);
                }
            }
        }

        return deniedPermissions;
    }

    /**
     * The instance of PermissionManager
     *
     * @return PermissionManager instance
     */
    public static PermissionManager getInstance() {
        // The first check skips the lock once the instance exists; the second, under the lock,
        // keeps two threads from building two managers.
        if (null == manager) {
            synchronized (PermissionManager.class) {
                if (null == manager) {
                    manager = new PermissionManager();
                }
            }
        }
        return manager;
    }

    /**
     * Request ...
     *
     * @param permissions the permission set to request
     * @param response    the response
     */
    public final void requestPermissions(final List permissions, PermissionCallback response) {
        try {
            // Stack.peek throws EmptyStackException on an empty stack, and this method does not
            // catch it.
            Activity activity = (Activity) activityStack.peek();

            // Activities that are not FragmentActivity instances return without calling back.
            if (!(activity instanceof FragmentActivity)) {
                return;
            }
            if (null == permissions || permissions.isEmpty()) {
                return;
            }

            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();

            Fragment preFragment = fm.findFragmentByTag("LD_RequestPermissionFragment");
            // findFragmentByTag returns null when no fragment has the tag, and that case falls
            // through to the add branch below.
            if (preFragment == requestFragment) {
                FragmentTransaction trans;
                if (preFragment.isDetached()) {
                    trans = fm.beginTransaction();
                    trans.attach(preFragment);
                } else {
                    if (preFragment.isHidden()) {
                        trans = fm.beginTransaction();
                        trans.show(preFragment);
                    } else {
                        // The fragment is already visible, so the new list and callback are not
                        // passed on.
                        return;
                    }
                }
                trans.commit();

            } else {
                FragmentTransaction trans = fm.beginTransaction();
                // Items are appended to the fragment's pending list, and the callback replaces any
                // earlier one.
                int size = permissions.size();
                for (int i = 0; i < size; i++) {
                    PermissionItem item = (PermissionItem) permissions.get(i);
                    requestFragment.pendingPermissions.add(item);
                }
                requestFragment.setRequestCallback(response);
                trans.add(0, requestFragment, "LD_RequestPermissionFragment");
                trans.commit();
            }
        } catch (IllegalStateException e) {
            // Reached when the fragment work throws IllegalStateException, as a commit does after
            // the activity has saved its state.
            if (TaskDispatcher.instance == null) {
                synchronized (TaskDispatcher.class) {
                    if (TaskDispatcher.instance == null) {
                        TaskDispatcher.instance = new TaskDispatcher(0);
                    }
                }
            }
            TaskDispatcher dispatcher = TaskDispatcher.instance;
            // The retry carries the same list and callback, so the request can run again later.
            final PermissionRequestRetry retry = new PermissionRequestRetry(this,
                    7, permissions, response);
            // TextUtils.isEmpty(null) is true, so the key is always "4-default".
            String key = "4-" + (TextUtils.isEmpty(null) ? "default" : null);
            TaskPoster poster = dispatcher.posters.get(key);
            if (poster == null) {
                // Created with kind 1, which the switch below posts to; a poster already stored
                // under the key keeps its own kind, and kind 0 posts nothing.
                poster = new HandlerPoster(new Handler(Looper.getMainLooper()), 1);
                dispatcher.posters.put(key, poster);
            }
            HandlerPoster handlerPoster = (HandlerPoster) poster;
            // Post the task to the main thread after 100 ms.
            switch (handlerPoster.kind) {
                case 0:
                    break;
                default:
                    ((Handler) handlerPoster.target).postDelayed(retry, 100L);
                    break;
            }
        }
    }
}
