// Stand-in for androidx.fragment's BackStackRecord under the name R8 gave it (a_2): a transaction
// where b adds an operation (a1_2; 7 attaches), d adds a fragment (container, tag; 1 adds), m shows
// and l removes one, and c commits. It hands on to the real FragmentTransaction.
package androidx.fragment.app;

public final class a_2 {

    public final FragmentTransaction transaction;

    public a_2(FragmentManager manager) {
        transaction = manager.beginTransaction();
    }

    public a_2(r0_2 manager) {
        this(manager.manager);
    }

    public void b(a1_2 op) {
        if (op.cmd == 7) {
            transaction.attach(op.fragment);
        }
    }

    public void d(int containerViewId, Fragment fragment, String tag, int cmd) {
        if (cmd == 1) {
            transaction.add(containerViewId, fragment, tag);
        }
    }

    public void m(Fragment fragment) {
        transaction.show(fragment);
    }

    public void l(Fragment fragment) {
        transaction.remove(fragment);
    }

    public int c() {
        return transaction.commit();
    }
}
