/*
 * Empty marker interface with no methods.
 */
package com.mx.syremex.readmode;

public interface ReadModeMarker {
}
