/*
 * Bundles a reflective Method with the receiver object and the argument array it is called with.
 */
package recorder.ipc;

import java.lang.reflect.Method;

public final class MethodCall {

    public final Method method;
    public final Object receiver;
    public final Object[] args;

    public MethodCall(Object receiver, Method method, Object[] args) {
        this.method = method;
        this.receiver = receiver;
        this.args = args;
    }
}
