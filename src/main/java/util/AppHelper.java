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
   * Identity sentinel for SynchronizedLazy; it is never handed out as a real value.
   */
  public static final AppHelper UNINITIALIZED = new AppHelper();
  public static AppHelper instance;

  /**
   * hasUpdate stays false when no version_update config exists or the installed versionCode is not
   * lower than the remote one.
   */
  public static UpdateInfo checkForUpdate() {
      UpdateInfo obj = new UpdateInfo();
      VersionUpdate obj1 = (VersionUpdate) UrlConfig.get("version_update", null, VersionUpdate.class);
      Objects.toString(obj1);
      if (obj1 != null) {
          Context obj2 = (App) AppContext.context;
          PackageManager packagemanager = obj2.getPackageManager();
          int i;
          byte byte0;
          String s;
          try {
              i = packagemanager.getPackageInfo(obj2.getPackageName(), 0).versionCode;
          }
          catch (PackageManager.NameNotFoundException namenotfoundexception) {
              // An unresolvable package counts as version -1, so any remote versionCode of 0 or
              // more offers an update.
              i = -1;
          }
          obj1.getVersionCode();
          if (i < obj1.getVersionCode()) {
              byte0 = 1;
          } else {
              byte0 = 0;
          }
          if (byte0 != 0) {
              obj.hasUpdate = true;
              obj.downloadUrl = obj1.getDownloadUrl();
              obj.versionName = obj1.getVersionName();
              obj.versionCode = obj1.getVersionCode();
              obj.title = "\u66F4\u65B0\u63D0\u793A";
              // Whether the update is forced depends on the installed version code, not only on
              // the remote entry.
              if (obj1.isForceUpdate(i)) {
                  obj.forceUpdate = true;
                  s = obj1.getForceUpdateContent();
              } else {
                  obj.forceUpdate = false;
                  s = obj1.getUpdateContent();
              }
              obj.content = s;
              return obj;
          }
      }
      obj.hasUpdate = false;
      return obj;
  }
}
