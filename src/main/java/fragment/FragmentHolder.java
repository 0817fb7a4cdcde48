package fragment;

import androidx.fragment.app.Fragment;

/** The fragment a FragmentParams shows. */
public final class FragmentHolder {
    public final Fragment fragment;

    public FragmentHolder(Fragment fragment) {
        this.fragment = fragment;
    }
}
