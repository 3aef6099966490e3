/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.mx.syremex.navigation;

public interface DragGridMarker {
}
