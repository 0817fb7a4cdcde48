/*
 * Saved view state for FragmentLayout that adds the selected fragment tag to the superclass state.
 * Its CREATOR, SavedStateCreator kind 29, reads the fields back in the order writeToParcel writes
 * them.
 */
package app.fragment;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class FragmentLayoutState extends View.BaseSavedState {

  public String fragmentTag;

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder("FragmentLayout.SavedState{");
    sb.append(Integer.toHexString(System.identityHashCode(this)));
    sb.append(" curFragmentTag=");
    sb.append(fragmentTag);
    sb.append("}");
    return sb.toString();
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    // The tag is written after the superclass state, which is the order the creator reads it back.
    out.writeString(fragmentTag);
  }

  public static final Parcelable.Creator<FragmentLayoutState> CREATOR =
      new SavedStateCreator(29);

  public FragmentLayoutState(Parcelable superState) {
    super(superState);
  }

  public FragmentLayoutState(Parcel in) {
    super(in);
  }
}
