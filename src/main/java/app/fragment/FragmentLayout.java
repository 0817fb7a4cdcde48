/*
 * Hosts tab fragments in one frame view and shows one at a time. setup() must run first: it
 * supplies the FragmentManager and makes sure the view has an id, which switchTab() uses as the
 * container for added fragments. switchTab() hides the previous tab's fragment and shows or
 * creates the new one in a single transaction, then records the new tab in selectedTab. The
 * selected tab's tag is saved with the view state and, on restore, is matched against tabs to
 * switch back to that tab.
 */
package app.fragment;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import org.ixrotor.android.kit.srs.sprite.R;

/**
 * Fragment 容器
 *
 */
public abstract class FragmentLayout extends FrameLayout {

  /**
   * Holds TabSpec entries. Restore casts each element to TabSpec, and if the list is empty at
   * restore time, no tab is switched to.
   */
  public final ArrayList tabs = new ArrayList<>();
  /**
   * The tab whose fragment is currently shown. It is null until the first switchTab call.
   */
  public TabSpec selectedTab;

  public FragmentManager fragmentManager;

  public FragmentLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void onRestoreInstanceState(Parcelable state) {
    FragmentLayoutState ss = (FragmentLayoutState) state;
    super.onRestoreInstanceState(ss.getSuperState());
    TabSpec entry = new TabSpec(ss.fragmentTag);
    TabSpec currentTab = null;
    ArrayList tabs = this.tabs;
    for (int i = 0, size = tabs.size(); i < size; i++) {
      TabSpec tab = (TabSpec) tabs.get(i);
      // The loop does not break, so if several tabs share the saved tag, the last one in the list
      // wins.
      if (tab.tag.equals(entry.tag)) {
        currentTab = tab;
      }
    }
    // A saved tag that matches no tab leaves the view with no selection.
    if (currentTab == null) {
      return;
    }
    switchTab(currentTab);
  }

  /**
   * Shows the tab's fragment in this view, built from its class on first use, and hides the
   * fragment of the tab shown before; hidden fragments keep their views.
   */
  public void switchTab(TabSpec tab) {
    // Selecting the current tab again returns early, so no empty transaction is committed.
    if (selectedTab == tab) {
      return;
    }
    FragmentTransaction ft = fragmentManager.beginTransaction();
    if (selectedTab != null && selectedTab.fragment != null) {
      ft.hide(selectedTab.fragment);
    }
    // If the manager already holds a fragment under this tag, it is reused so a second one is not
    // added.
    if (tab.fragment == null) {
      tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
    }
    if (tab.fragment == null) {
      tab.fragment = fragmentManager.getFragmentFactory().instantiate(getContext().getClassLoader(), tab.clazz.getName());
      tab.fragment.setArguments(tab.args);
      // The fragment is added into this view by its id, which setup() ensures is set.
      ft.add(getId(), tab.fragment, tab.tag);
    } else {
      ft.show(tab.fragment);
    }
    selectedTab = tab;
    // commit() schedules the transaction, so the visible change happens after this method returns.
    ft.commit();
  }

  @Override
  public final Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    FragmentLayoutState ss = new FragmentLayoutState(superState);
    // Only the selected tab's tag is saved. Restore maps it back to a TabSpec in tabs.
    ss.fragmentTag = this.selectedTab.tag;
    return ss;
  }

  /**
   * If the id hasn't been explicitly set, use a default.
   *
   * 设置默认的Id，如果编码中没有选择Id同时在xml中也未定义Id的话，使用预定义的Id
   */
  public void setup(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
    if (this.getId() == View.NO_ID) {
      this.setId(R.id.fl_fragment_container);
    }
  }
}
