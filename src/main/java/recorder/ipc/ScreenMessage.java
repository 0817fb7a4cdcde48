/*
 * Carries an event between the recorder processes and keeps a pool of up to 50 spare instances,
 * linked through next and guarded by poolLock. obtain pops a message from the pool or allocates
 * one, and recycle clears the fields and pushes the message back. writeToParcel flattens a message
 * for Binder, accepting only a String or a Parcelable as obj.
 */
package recorder.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.fragment.SavedStateCreator;

// Message passed between the recorder processes
public final class ScreenMessage implements Parcelable {

    public static final Object poolLock = new Object();
    public static ScreenMessage pool;
    public static int poolSize = 0;
    private static final int MAX_POOL_SIZE = 50;
    public static final Creator<ScreenMessage> CREATOR = new SavedStateCreator(3);

    public int what, arg1, arg2;
    public String text;
    public Object obj;
    public int sourceId, targetId;
    public Bundle data;
    public int flags;
    public ScreenMessage next;

    public static ScreenMessage obtain() {
        synchronized (poolLock) {
            ScreenMessage message;
            if (pool != null) {
                message = pool;
                pool = message.next;
                message.next = null;
                // Clearing flags lets the message be recycled later without tripping the check in
                // recycle.
                message.flags = 0;
                poolSize--;
                return message;
            }
        }
        ScreenMessage message = new ScreenMessage();
        // A freshly allocated message gets the same -1 ids that recycle leaves on pooled ones.
        message.sourceId = -1;
        message.targetId = -1;
        return message;
    }

    public void recycle() {
        // 1 -- in use
        if ((this.flags & 1) == 1) {
            throw new IllegalStateException("This message cannot be recycled because it "
                    + "is still in use.");
        }
        flags = 1;
        what = 0;

        arg1 = 0;
        arg2 = 0;
        text = null;
        obj = null;
        sourceId = -1;
        targetId = -1;
        data = null;

        synchronized (poolLock) {
            // When 50 messages are already pooled, the cleared message is not linked in and is
            // left to the garbage collector.
            if (poolSize < MAX_POOL_SIZE) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // what is always printed, while zero args and a null obj are left out. text, data and the
        // ids never appear.
        StringBuilder sb = new StringBuilder();
        sb.append("{ what=");
        sb.append(what);
        if (arg1 != 0) {
            sb.append(" arg1=");
            sb.append(arg1);
        }
        if (arg2 != 0) {
            sb.append(" arg2=");
            sb.append(arg2);
        }
        if (obj != null) {
            sb.append(" obj=");
            sb.append(obj);
        }
        sb.append(" }");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.what);
        dest.writeInt(this.arg1);
        dest.writeInt(this.arg2);
        dest.writeString(this.text);
        // obj is written after a tag: 0 for null, 1 for a String, 2 for a Parcelable. Any other
        // type fails the cast and becomes a RuntimeException.
        if (this.obj != null) {
            if (String.class.isInstance(this.obj)) {
                dest.writeInt(1);
                dest.writeString(this.obj.toString());
            } else {
                try {
                    Parcelable parcelable = (Parcelable) this.obj;
                    dest.writeInt(2);
                    dest.writeParcelable(parcelable, flags);
                } catch (ClassCastException e) {
                    throw new RuntimeException("Can't marshal non-Parcelable objects across processes.");
                }
            }
        } else {
            dest.writeInt(0);
        }

        dest.writeBundle(this.data);
        dest.writeInt(this.sourceId);
        dest.writeInt(this.targetId);
    }
}
