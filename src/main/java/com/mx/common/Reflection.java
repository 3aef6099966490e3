/*
 * Wraps a class and an optional instance; for static use the instance is null. call finds a method
 * by name and argument count along the class chain, invokes it and wraps the result, so calls can
 * be chained. set writes a field on the same instance, and get unwraps.
 */
package com.mx.common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fluent reflection on a class (static members) or an object: on(x).call("m").get().
 */
public final class Reflection {
    private final Class<?> type;
    private final Object object;

    private Reflection(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflection on(Class<?> clazz) {
        return new Reflection(clazz, null);
    }

    public static Reflection on(Object object) {
        return new Reflection(object.getClass(), object);
    }

    /**
     * Calls the method whose name and argument count match; the result is wrapped in turn.
     */
    public Reflection call(String name, Object... args) {
        // Searches declared methods from the class up through its superclasses and takes the first
        // with a matching name and argument count. Overloads with the same count are not told
        // apart by parameter type.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    try {
                        method.setAccessible(true);
                        Object result = method.invoke(object, args);
                        // A null result wraps Object with no instance, so get() returns null. A
                        // non-null result is wrapped by its runtime class.
                        return result == null ? new Reflection(Object.class, null) : on(result);
                    } catch (Exception e) {
                        throw new ReflectCallException(e);
                    }
                }
            }
        }
        throw new ReflectCallException(new NoSuchMethodException(name));
    }

    public Reflection set(String name, Object value) {
        // The field is looked up along the wrapped class's chain and set on the instance, which is
        // null for a static wrapper.
        Field field = ReflectionUtil.findField(type, name);
        try {
            field.set(object, value);
        } catch (Exception e) {
            throw new ReflectCallException(e);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
