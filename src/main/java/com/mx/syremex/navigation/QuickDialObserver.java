/*
 * Marker interface for QuickDialManager registrations; it declares no methods.
 */
package com.mx.syremex.navigation;

public interface QuickDialObserver {
}
