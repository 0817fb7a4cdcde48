// Stand-in for a reflection library's wrapper (jOOR's Reflect under another name): object is the
// wrapped value; field, set and the constructor helpers reach private members.
package reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class Reflector {
    public final Object object;

    public Reflector(Object object) {
        this.object = object;
    }

    /** The value of the named field (declared on the object's class or a superclass). */
    public Reflector field(String name) {
        try {
            return new Reflector(find(object.getClass(), name).get(object));
        } catch (ReflectiveOperationException e) {
            // Failures surface as a plain RuntimeException here, as in set, on and call, unlike
            // jOOR, which wraps them in its ReflectException.
            throw new RuntimeException(e);
        }
    }

    /** Sets the named field to the value. */
    public Reflector set(Object value, String name) {
        try {
            find(object.getClass(), name).set(object, value);
            return this;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field find(Class type, String name) throws NoSuchFieldException {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The classes of the arguments (null as Object). */
    public static Class[] types(Object[] args) {
        Class[] types = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i] == null ? Object.class : args[i].getClass();
        }
        return types;
    }

    /** Whether arguments of the actual types can be passed to parameters of the declared types. */
    public static boolean match(Class[] declared, Class[] actual) {
        if (declared.length != actual.length) {
            return false;
        }
        for (int i = 0; i < declared.length; i++) {
            if (actual[i] != Object.class && !wrapper(declared[i]).isAssignableFrom(wrapper(actual[i]))) {
                return false;
            }
        }
        return true;
    }

    private static Class wrapper(Class type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == char.class) {
            return Character.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == short.class) {
            return Short.class;
        }
        return Void.class;
    }

    /** A new object made with the constructor, wrapped. */
    public static Reflector on(Constructor constructor, Object[] args) {
        try {
            constructor.setAccessible(true);
            return new Reflector(constructor.newInstance(args));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls the named method without arguments: a static one when the wrapped value is a class. */
    public Reflector call(String name) {
        try {
            Class type = object instanceof Class ? (Class) object : object.getClass();
            // Only methods declared on this exact class are found, unlike jOOR, which also tries
            // public inherited methods and each superclass's declared ones.
            Method method = type.getDeclaredMethod(name);
            method.setAccessible(true);
            return new Reflector(method.invoke(object instanceof Class ? null : object));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
