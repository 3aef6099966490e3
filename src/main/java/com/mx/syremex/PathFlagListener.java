/*
 * Callback receiving a path and the new boolean value of its flag.
 */
package com.mx.syremex;

public interface PathFlagListener {
    public void onStatusChanged(String path, boolean value);
}
