/*
 * Unchecked wrapper that Reflection throws for failed lookups or calls, with the cause kept.
 */
package com.mx.common;

public class ReflectCallException extends RuntimeException {
    public ReflectCallException(Throwable cause) {
        super(cause);
    }
}
