/*
 * Base InvocationHandler for dynamic proxies. invoke hands every call to onInvoke, whose default
 * reflects the call onto the wrapped target. Subclasses override onInvoke to change or observe
 * calls, and can call super to delegate.
 */
package com.mx.common;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Passes every proxied call on to the target; subclasses step in through onInvoke.
 */
public abstract class DelegatingInvocationHandler implements InvocationHandler {
    private final Object target;

    public DelegatingInvocationHandler(Object target) {
        this.target = target;
    }

    protected Object onInvoke(Object proxy, Method method, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Unwraps the exception so the proxy's caller sees the target's own exception, checked
            // or not, instead of InvocationTargetException.
            throw DelegatingInvocationHandler.<RuntimeException>rethrow(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The generic cast is erased, so t is thrown as is without being declared. The method
        // never returns normally.
        throw (T) t;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return onInvoke(proxy, method, args);
    }
}
