// Stand-in for androidx.fragment's FragmentTransaction.Op under the name R8 gave it (a1_2): one
// operation (cmd, as FragmentTransaction numbers them: 7 attaches) on a fragment.
package androidx.fragment.app;

public final class a1_2 {

    public final Fragment fragment;
    public final int cmd;

    public a1_2(Fragment fragment, int cmd) {
        this.fragment = fragment;
        this.cmd = cmd;
    }
}
