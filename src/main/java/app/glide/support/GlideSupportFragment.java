/*
 * Base class whose attachContext and release hooks do nothing unless a subclass overrides them.
 */
package app.glide.support;

import android.content.Context;

import com.bumptech.glide.LibraryHelpers;
import com.bumptech.glide.RequestManager;

public abstract class GlideSupportFragment extends LibraryHelpers {

  public void attachContext(Context context, RequestManager requestManager) {
    // Do nothing.
  }

  public void release() {
    // Do nothing.
  }
}
