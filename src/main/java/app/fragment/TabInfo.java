package app.fragment;

import java.lang.ref.WeakReference;

public final class TabInfo {
  /** 保存目标 fragment 的 class */
  public Class clazz;
  /**
   * Held weakly so an unused fragment can be collected, then built again from clazz.
   */
  public WeakReference fragmentRef;
}
