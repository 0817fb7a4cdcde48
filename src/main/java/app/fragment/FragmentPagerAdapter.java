/*
 * Supplies ViewPager pages as fragments created from the TabInfo classes in items, which must be
 * set before the pager asks for a count. During one pager update, instantiateItem and destroyItem
 * add, reattach or detach fragments on one shared transaction, and finishUpdate commits and clears
 * it. Fragments are tagged from the container id and the position, so a page whose fragment the
 * manager still holds is reattached rather than rebuilt. setPrimaryItem moves the menu and
 * user-visible flags to the current page's fragment.
 */
package app.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public final class FragmentPagerAdapter extends PagerAdapter {
  public final FragmentManager fragmentManager;
  /**
   * Created on the first detachOrRemove() call, then reused by later calls until it is replaced.
   */
  public FragmentTransaction transaction = null;
  /**
   * The fragment last passed to setPrimaryItem. Until that first call it is null, so every
   * instantiated page is marked not visible.
   */
  public Fragment currentFragment = null;

  /**
   * List of TabInfo entries. getItem casts each element, and getCount throws while this list is
   * null.
   */
  public LinkedList items;

  public final Context appContext;

  // 为 2 时使用 detach，否则使用 remove
  public final int mode = 2;

  public FragmentPagerAdapter(Context appContext, FragmentManager fm) {
    super();
    // The application context is kept, so the adapter does not hold an activity context. It is
    // used only to instantiate fragments in getItem.
    this.appContext = appContext.getApplicationContext();
    this.fragmentManager = fm;
  }

  @Override
  public final int getCount() {
    if (items == null) {
      throw new NullPointerException("data source should be set");
    }
    return items.size();
  }

  public final void detachOrRemove(Fragment f) {
    if (this.transaction == null) {
      this.transaction = this.fragmentManager.beginTransaction();
    }
    // mode is fixed at 2, so detach is always the call made and remove never runs.
    if (2 == mode) {
      this.transaction.detach(f);
    } else {
      this.transaction.remove(f);
    }
  }

  @SuppressWarnings("deprecation")
  public final Fragment getItem(int i) {
    if (items == null) {
      throw new NullPointerException("data source should be set");
    }
    // Out-of-range positions return null rather than throwing.
    if (i < 0 || i >= items.size()) {
      return null;
    }
    TabInfo info = (TabInfo) items.get(i);
    // The weak reference lets an unused fragment be collected. Once it is cleared, a new instance
    // of the same class is created.
    Fragment fragment = info.fragmentRef == null ? null : (Fragment) info.fragmentRef.get();
    if (fragment == null) {
      String cn = info.clazz.getName();
      // The fragment is created with no arguments.
      fragment = Fragment.instantiate(appContext, cn, null);
      info.fragmentRef = new WeakReference(fragment);
    }
    return fragment;
  }

  public final void checkContainerId(ViewGroup container) {
    if (container.getId() == View.NO_ID) {
      throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
    }
  }

  @Override
  public final void startUpdate(ViewGroup container) {
    checkContainerId(container);
  }

  /**
   * Attaches the page's fragment again when the pager's container still holds it, otherwise adds
   * it. Only the current page's fragment is marked visible.
   */
  @Override
  public final Object instantiateItem(ViewGroup container, int position) {
    if (this.transaction == null) {
      this.transaction = this.fragmentManager.beginTransaction();
    }
    // For example, container id 7 and position 2 give "android:switcher:7:2". This ties a page
    // slot to its fragment across detach and reattach.
    String name = "android:switcher:" + container.getId() + ":" + position;
    Fragment fragment = this.fragmentManager.findFragmentByTag(name);
    if (fragment != null) {
      this.transaction.attach(fragment);
    } else {
      fragment = getItem(position);
      this.transaction.add(container.getId(), fragment, name);
    }
    // Every page other than the current one starts hidden from the menu and with a false
    // user-visible hint.
    if (fragment != this.currentFragment) {
      fragment.setMenuVisibility(false);
      fragment.setUserVisibleHint(false);
    }
    return fragment;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object) {
    detachOrRemove((Fragment) object);
  }

  @Override
  public final void setPrimaryItem(ViewGroup container, int position, Object object) {
    Fragment fragment = (Fragment) object;
    // Flags change only when the primary page changes. The old fragment is cleared before the new
    // one is set.
    if (fragment != this.currentFragment) {
      if (this.currentFragment != null) {
        this.currentFragment.setMenuVisibility(false);
        this.currentFragment.setUserVisibleHint(false);
      }
      fragment.setMenuVisibility(true);
      fragment.setUserVisibleHint(true);
      this.currentFragment = fragment;
    }
  }

  @Override
  public final void finishUpdate(ViewGroup container) {
    if (this.transaction != null) {
      // commitNow runs the queued changes synchronously, and allowing state loss keeps it from
      // throwing after the host's state is saved. Nulling the field makes the next update begin a
      // fresh transaction.
      this.transaction.commitNowAllowingStateLoss();
      this.transaction = null;
    }
  }

  @Override
  public final boolean isViewFromObject(View view, Object object) {
    return ((Fragment) object).getView() == view;
  }
}
