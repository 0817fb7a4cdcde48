// Stand-in for androidx.fragment's FragmentManager under the name R8 gave it (r0_2): w finds a
// fragment by tag. It hands on to the real FragmentManager it wraps.
package androidx.fragment.app;

public final class r0_2 {

    public final FragmentManager manager;

    public r0_2(FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment w(String tag) {
        return manager.findFragmentByTag(tag);
    }
}
