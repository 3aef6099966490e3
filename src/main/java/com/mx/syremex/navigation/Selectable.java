package com.mx.syremex.navigation;

/** Marker interface. */
public interface Selectable {
	
}
