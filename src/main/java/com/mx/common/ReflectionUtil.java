/*
 * Finds declared fields and methods, including private ones, by walking from a class through its
 * superclasses, then reads, writes or invokes them. field and invoke do the work, and the other
 * getters, setters and invokeMethod overloads forward to them. Failures come out as
 * ReflectionException, except that findField returns null and invokeQuietly only prints.
 */
package com.mx.common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches declared (also private) fields and methods of a class or its superclasses.
 */
public final class ReflectionUtil {

    /**
     * The field, made accessible, or null when neither the class nor a superclass declares it.
     */
    public static Field findField(Class<?> clazz, String name) {
        // The nearest declaration wins, so a subclass field with the same name hides the
        // superclass one.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Field field(Class<?> clazz, String name) throws ReflectionException {
        Field field = findField(clazz, name);
        if (field == null) {
            // Turns findField's null into a checked error naming the missing field.
            throw new ReflectionException(new NoSuchFieldException(name));
        }
        return field;
    }

    public static Object getFieldValue(Field field, Object target) throws ReflectionException {
        try {
            // For static fields the target is ignored. A null or wrong-typed target for an
            // instance field fails and is wrapped.
            return field.get(target);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static void setFieldValue(Field field, Object target, Object value) throws ReflectionException {
        try {
            field.set(target, value);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static Object getField(Class<?> clazz, Object target, String name) throws ReflectionException {
        return getFieldValue(field(clazz, name), target);
    }

    public static Object getFieldValue(Class<?> clazz, Object target, String name) throws ReflectionException {
        return getField(clazz, target, name);
    }

    public static Object getStaticField(Class<?> clazz, String name) throws ReflectionException {
        return getField(clazz, null, name);
    }

    public static void setField(Class<?> clazz, Object target, String name, Object value) throws ReflectionException {
        setFieldValue(field(clazz, name), target, value);
    }

    public static void setFieldValue(Class<?> clazz, Object target, String name, Object value) throws ReflectionException {
        setField(clazz, target, name, value);
    }

    public static Object invoke(Class<?> clazz, Object target, String name, Class<?>[] types, Object[] args)
            throws ReflectionException {
        // Only exact parameter types match. The nearest class declaring that signature supplies
        // the method.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                // Any other failure, including an exception thrown by the method itself, stops the
                // search at once instead of trying superclasses.
                throw new ReflectionException(e);
            }
        }
        throw new ReflectionException(new NoSuchMethodException(name));
    }

    public static Object invokeMethod(Class<?> clazz, Object target, String name, Class<?>[] types, Object[] args)
            throws ReflectionException {
        return invoke(clazz, target, name, types, args);
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args)
            throws ReflectionException {
        // The search starts at the runtime class of target.
        return invoke(target.getClass(), target, name, types, args);
    }

    public static Object invokeMethod(Class<?> clazz, Object target, String name) throws ReflectionException {
        // Null types and args stand for a method with no parameters.
        return invoke(clazz, target, name, null, null);
    }

    /**
     * invoke without arguments; a failure is only logged.
     */
    public static void invokeQuietly(Class<?> clazz, Object target, String name) {
        try {
            invoke(clazz, target, name, null, null);
        } catch (ReflectionException e) {
            // A missing method or a failed call is only printed.
            e.printStackTrace();
        }
    }
}
