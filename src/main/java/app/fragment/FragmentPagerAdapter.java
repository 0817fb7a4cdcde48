package app.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public final class FragmentPagerAdapter extends PagerAdapter {
  public final FragmentManager fragmentManager;
  /**
   * Created on the first a() call, then reused by later calls until it is replaced.
   */
  public androidx.fragment.app.BackStackRecord transaction = null;
  public Fragment currentFragment = null;

  public LinkedList items;

  public final Context appContext;

  // 为 2 时使用 k，否则使用 g
  public final int mode = 2;

  public FragmentPagerAdapter(Context appContext, FragmentManager fm) {
    super();
    // Only the application context is kept, so the adapter never holds an Activity.
    this.appContext = appContext.getApplicationContext();
    this.fragmentManager = fm;
  }

  @Override
  public final int getCount() {
    // items must be set before the pager asks for a count.
    if (items == null) {
      throw new NullPointerException("data source should be set");
    }
    return items.size();
  }

  @Override
  public final void a(Fragment f) {
    if (this.transaction == null) {
      this.transaction = new androidx.fragment.app.BackStackRecord(this.fragmentManager);
    }
    // mode is fixed at 2, so k is always the call made and g never runs.
    if (2 == mode) {
      this.transaction.k(f);
    } else {
      this.transaction.g(f);
    }
  }

  @SuppressWarnings("deprecation")
  public final Fragment getItem(int i) {
    if (items == null) {
      throw new NullPointerException("data source should be set");
    }
    // Out-of-range positions return null instead of throwing.
    if (i < 0 || i >= items.size()) {
      return null;
    }
    TabInfo info = (TabInfo) items.get(i);
    // The fragment is reused while the weak reference holds it. Otherwise a new one is built from
    // clazz with no arguments and cached weakly.
    Fragment fragment = info.fragmentRef == null ? null : (Fragment) info.fragmentRef.get();
    if (fragment == null) {
      String cn = info.clazz.getName();
      fragment = Fragment.instantiate(appContext, cn, null);
      info.fragmentRef = new WeakReference(fragment);
    }
    return fragment;
  }

  @Override
  public final void d(ViewGroup container) {
    // The pager needs a view id, so a container without one is rejected.
    if (container.getId() == View.NO_ID) {
      throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
    }
  }
}
