/*
 * Reads and writes fields and calls methods by name through Java reflection, bypassing access
 * modifiers. The target class is the one passed in, or the object's runtime class when that is
 * null, and getDeclaredField and getDeclaredMethod search only that exact class, not its
 * superclasses. Failures turn into null or false, except in invokeMethod, which throws.
 */
package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public final class ReflectUtils {
    public static void collectFields(List<Field> container, Class<?> cls) {
        if (container != null && cls != null) {
            // The class's own fields are added first, then the method recurses up the superclass
            // chain until getSuperclass returns null, so subclass fields come before inherited
            // ones.
            Collections.addAll(container, cls.getDeclaredFields());
            collectFields(container, cls.getSuperclass());
        }
    }

    public static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getField(Class<?> cls, Object object, String name) {
        // Passing a class with a null object reads a static field, while an instance field with a
        // null object throws inside and gives null.
        Class<?> cls2 = resolveClass(cls, object);
        if (cls2 == null) {
            return null;
        }
        try {
            Field field = cls2.getDeclaredField(name);
            field.setAccessible(true);
            // Null comes back both when the lookup fails and when the field itself holds null.
            return field.get(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getFieldFrom(Object object, String name) {
        return getField(null, object, name);
    }

    private static Class<?> resolveClass(Class<?> cls, Object object) {
        if (cls != null) {
            return cls;
        }
        if (object != null) {
            return object.getClass();
        }
        return null;
    }

    public static Object invokeQuietly(Class<?> cls, Object object, String name, Class<?>[] paramTypes, Object... args) {
        try {
            return invokeMethod(cls, object, name, paramTypes, args);
        } catch (Exception e) {
            // Null is also returned for a void method or a method that returned null, so callers
            // cannot tell those results from a failure.
            return null;
        }
    }

    public static Object invokeQuietlyOn(Object object, String name, Class<?>[] paramTypes, Object... args) {
        return invokeQuietly(null, object, name, paramTypes, args);
    }

    public static Object invokeMethod(Class<?> cls, Object object, String name, Class<?>[] paramTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> cls2 = resolveClass(cls, object);
        if (cls2 == null) {
            return null;
        }
        Method method = cls2.getDeclaredMethod(name, paramTypes);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        // Exceptions thrown by the called method arrive wrapped in InvocationTargetException.
        return method.invoke(object, args);
    }

    public static boolean setField(Class<?> cls, Object object, String name, Object value) {
        Class<?> cls2 = resolveClass(cls, object);
        if (cls2 == null) {
            return false;
        }
        try {
            Field field = cls2.getDeclaredField(name);
            field.setAccessible(true);
            // Any failure, such as a value whose type does not fit the field, gives false.
            field.set(object, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean setFieldOn(Object object, String name, Object value) {
        return setField(null, object, name, value);
    }
}
