// Stand-in for the context type of androidx.activity's result contracts, which R8 renamed m_2.
package androidx.activity;

import android.content.Context;
import android.content.ContextWrapper;

public final class m_2 extends ContextWrapper {
    public m_2(Context base) {
        super(base);
    }
}
