/*
 * Empty interface used only as the type of the callback a message box holds.
 */
package com.mx.syremex.messagebox;

public interface MessageBoxCallback {
}
