/*
 * Routes activity lifecycle events to one of several targets, chosen by kind. Kind 0 keeps
 * AppContext's collection of started activities and notifies it on each start and stop. Kind 1
 * pushes created activities onto PermissionManager's stack and removes them when destroyed. Any
 * other kind feeds ActivityTracker. Resume, pause and state-saving events are ignored.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.update.ActivityRef;

import java.io.File;

import app.permission.PermissionManager;

import tracker.ActivityTracker;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

  /**
   * Each callback casts this according to kind, so it must be of the type that kind expects.
   */
  public final Object target;
  public final int kind;

  public ActivityLifecycleListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 0x0:
        break;
      case 0x1:
        ((PermissionManager)target).activityStack.push(activity);
        break;
    }
  }

  @Override
  public final void onActivityDestroyed(final Activity activity) {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 0x1:
        ((PermissionManager)target).activityStack.remove(activity);
        break;
    }
  }

  @Override
  public final void onActivityStarted(final Activity activity) {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 0x0:
        ((AppContext)target).activities.add(activity);
        AppContext.onActivityChanged((AppContext)target);
        break;
      case 0x1:
        break;
      default:
        ActivityTracker.activities.add(activity);
        ActivityTracker ctx = (ActivityTracker)target;
        ActivityRef ar = ctx.ref;
        Activity ref = (Activity) ar.activity;
        // When a recorded activity exists, its file is persisted only if the started activity is
        // that one. The record is cleared either way, so it applies to one start at most.
        if (ref != null) {
          // 启动的是记录中的 Activity 时处理记录的文件，随后清空记录
          if (activity == ref) {
            ctx.persist((File) ar.file, true);
          }
          ar = ctx.ref;
          ar.activity = null;
          ar.pending = false;
          ar.file = null;
        }
        ActivityTracker.refresh(ctx);
        break;
    }
  }

  @Override
  public final void onActivityResumed(final Activity activity) {
  }


  @Override
  public final void onActivityStopped(final Activity activity) {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 0x0:
        ((AppContext)target).activities.remove(activity);
        AppContext.onActivityChanged((AppContext)target);
        break;
      case 0x1:
        break;
      default:
        // A stop only removes the activity and refreshes. The recorded reference is left untouched
        // here.
        ActivityTracker.activities.remove(activity);
        ActivityTracker ctx = (ActivityTracker)target;
        ActivityTracker.refresh(ctx);
        break;
    }
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public final void onActivityPaused(final Activity activity) {
  }
}
