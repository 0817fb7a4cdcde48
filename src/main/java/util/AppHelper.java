package util;

import android.content.Context;
import android.content.pm.PackageManager;

import app.lifecycle.AppContext;

import c7.a_2;
import c7.b_2;
import c7.k_2;
import c7.n0_2;
import c7.n_2;
import c7.p_2;

import config.UrlConfig;

import f7.d_2;
import f7.e_2;

import i7.b0_2;

import java.lang.ref.Reference;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Objects;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.framework.base.assistant.updater.VersionUpdate;

import update.UpdateInfo;

/** @exclude */
public final class AppHelper implements b_2, n_2, p_2, b0_2 {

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


  /**
   * Returns null when no pooled connection passes g with a null route, has a non-null h and
   * differs from the current one.
   */
  public static Socket acquireConnection(k_2 connectionpool, a_2 address, e_2 streamallocation) {
      Iterator iterator = connectionpool.d.iterator();
      f7.b_2 realconnection;
      do {
          if (!iterator.hasNext())
              return null;
          realconnection = (f7.b_2)iterator.next();
      } while (!realconnection.g(address, null) || realconnection.h == null || realconnection == streamallocation.a());
      // The allocation must have a null n and be the only entry on its current connection,
      // otherwise IllegalStateException.
      if (streamallocation.n != null || streamallocation.j.n.size() != 1)
          throw new IllegalStateException();
      // The reference is read before b runs and before j is reassigned, then moved onto the chosen
      // connection.
      Reference reference = (Reference)streamallocation.j.n.get(0);
      Socket socket = streamallocation.b(true, false, false);
      streamallocation.j = realconnection;
      realconnection.n.add(reference);
      return socket;
  }

  /**
   * Binds the allocation to the first pooled connection that g accepts; nothing happens when none
   * matches.
   */
  public static void attachConnection(k_2 connectionpool, a_2 address, e_2 streamallocation, n0_2 route) {
      for (f7.b_2 realconnection : (ArrayDeque<f7.b_2>) connectionpool.d) {
          if (!realconnection.g(address, route))
              continue;
          // The already-bound check only fires once a matching connection is found.
          if (streamallocation.j != null)
              throw new IllegalStateException();
          streamallocation.j = realconnection;
          streamallocation.k = true;
          // Records the allocation in the connection's n list, where acquireConnection expects
          // exactly one entry.
          realconnection.n.add(new d_2(streamallocation, streamallocation.g));
          break;
      }
  }
}
