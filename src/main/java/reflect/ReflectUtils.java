/*
 * The two lookups differ in scope. getFieldValue searches only the named class, so an inherited
 * field needs its declaring class's name. setFieldValue walks from the target's runtime class up
 * through its superclasses and sets the first field with that name, so a subclass field hides one
 * in a superclass.
 */
package reflect;

import java.lang.reflect.Field;

/** Reads and writes declared fields, private ones included. Failures are thrown to the caller. */
public final class ReflectUtils {

    /** The value of field {@code name}, declared by the class {@code className}, of target. */
    public static Object getFieldValue(String className, Object target, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        // For a static field the target is ignored and may be null.
        return field.get(target);
    }

    /** Sets field {@code name}, declared by the target's class or one of its superclasses. */
    public static void setFieldValue(String name, Object target, Object value) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares that name.
        throw new NoSuchFieldException(name);
    }
}
