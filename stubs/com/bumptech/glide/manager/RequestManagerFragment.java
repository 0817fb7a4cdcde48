// Stand-in for Glide's RequestManagerFragment; TypedHolder's toString only names it.
package com.bumptech.glide.manager;

/**
 * Empty here, and not an android.app.Fragment as Glide's is.
 */
public class RequestManagerFragment {
}
