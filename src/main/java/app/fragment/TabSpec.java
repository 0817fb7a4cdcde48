package app.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** 标签定义 */
public final class TabSpec {

  public final String tag;
  /**
   * tag, clazz and args are fixed at construction; only fragment is set later.
   */
  public final Class clazz;
  public final Bundle args;

  /** 标签实体 */
  public Fragment fragment;

  public TabSpec(String tag, Class clazz, Bundle args) {
    this.tag = tag;
    this.clazz = clazz;
    this.args = args;
  }

  /** A key holding only the tag, to look a tab up by it. */
  public TabSpec(String tag) {
    this(tag, null, null);
  }
}
