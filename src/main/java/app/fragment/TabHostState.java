/*
 * Saved view state that adds the current tab tag to the superclass state. SavedStateCreator kind 0
 * reads it back in the same order: superclass state first, then the tag.
 */
package app.fragment;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class TabHostState extends View.BaseSavedState {

  public String currentTag;

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder("FragmentTabHost.SavedState{");
    sb.append(Integer.toHexString(System.identityHashCode(this)));
    sb.append(" curTab=");
    sb.append(currentTag);
    sb.append("}");
    return sb.toString();
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    // This write must stay after the superclass write to match the read order.
    out.writeString(currentTag);
  }

  public static final Parcelable.Creator<TabHostState> CREATOR =
      new SavedStateCreator(0);

  public TabHostState(Parcelable superState) {
    super(superState);
  }

  public TabHostState(Parcel in) {
    super(in);
  }
}
