// Stand-in for androidx.activity's ActivityResultContract under the names R8 gave it (d.a_2): a
// makes the intent, b an answer known without starting it (an ObjectHolder holding it in value, or null), and c
// reads the result (intent, result code). It hands on to the real contract.
package d;

import android.content.Context;
import android.content.Intent;

import androidx.activity.m_2;
import androidx.activity.result.contract.ActivityResultContract;

public abstract class a_2<I, O> extends ActivityResultContract<I, O> {

    public abstract Intent a(m_2 context, I input);

    public abstract holder.ObjectHolder b(m_2 context, I input);

    public abstract O c(Intent intent, int resultCode);

    @Override
    public Intent createIntent(Context context, I input) {
        return a(new m_2(context), input);
    }

    @Override
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        holder.ObjectHolder known = b(new m_2(context), input);
        return known == null ? null : new SynchronousResult<>((O) known.value);
    }

    @Override
    public O parseResult(int resultCode, Intent intent) {
        return c(intent, resultCode);
    }
}
