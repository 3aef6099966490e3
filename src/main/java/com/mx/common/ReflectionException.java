/*
 * Checked wrapper that ReflectionUtil throws for missing members and reflective failures, with the
 * cause kept.
 */
package com.mx.common;

public class ReflectionException extends Exception {
    public ReflectionException(Throwable cause) {
        super(cause);
    }
}
