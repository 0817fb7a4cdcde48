package app.glide.support;

import android.content.Context;

import com.bumptech.glide.LibraryHelpers;
import com.bumptech.glide.f_2;

public abstract class GlideSupportFragment extends LibraryHelpers {

  /**
   * Empty default hooks; subclasses override only the ones they need.
   */
  public void attachContext(Context context, f_2 requestManager) {
    // Do nothing.
  }

  public void release() {
    // Do nothing.
  }
}
