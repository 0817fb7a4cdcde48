/*
 * Decides whether to offer an app update by comparing the installed version code with a
 * VersionUpdate read from UrlConfig under "version_update", and fills an UpdateInfo with the
 * result. Also holds the sentinel that SynchronizedLazy uses.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

import app.lifecycle.AppContext;

import config.UrlConfig;

import java.util.Objects;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.framework.base.assistant.updater.VersionUpdate;

import update.UpdateInfo;

/** @exclude */
public final class AppHelper {

  /**
   * SynchronizedLazy stores this sentinel until its value is computed, and compares it by
   * identity.
   */
  public static final AppHelper UNINITIALIZED = new AppHelper();
  public static AppHelper instance;

  public static UpdateInfo checkForUpdate() {
      UpdateInfo info = new UpdateInfo();
      VersionUpdate versionUpdate = (VersionUpdate) UrlConfig.get("version_update", null, VersionUpdate.class);
      Objects.toString(versionUpdate);
      if (versionUpdate != null) {
          Context context = (App) AppContext.context;
          PackageManager packageManager = context.getPackageManager();
          int installedVersionCode;
          byte newer;
          String content;
          try {
              // If the package lookup fails, -1 is used, so any non-negative remote version code
              // counts as newer.
              installedVersionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
          }
          catch (PackageManager.NameNotFoundException e) {
              installedVersionCode = -1;
          }
          versionUpdate.getVersionCode();
          // For example, installed 12 with remote 15 offers an update. Equal codes or a missing
          // config leave hasUpdate false with no other fields set.
          if (installedVersionCode < versionUpdate.getVersionCode()) {
              newer = 1;
          } else {
              newer = 0;
          }
          if (newer != 0) {
              info.hasUpdate = true;
              info.downloadUrl = versionUpdate.getDownloadUrl();
              info.versionName = versionUpdate.getVersionName();
              info.versionCode = versionUpdate.getVersionCode();
              info.title = "\u66F4\u65B0\u63D0\u793A";
              // The force flag is decided from the installed code, and it chooses which message
              // text becomes the content.
              if (versionUpdate.isForceUpdate(installedVersionCode)) {
                  info.forceUpdate = true;
                  content = versionUpdate.getForceUpdateContent();
              } else {
                  info.forceUpdate = false;
                  content = versionUpdate.getUpdateContent();
              }
              info.content = content;
              return info;
          }
      }
      info.hasUpdate = false;
      return info;
  }
}
