/*
 * Pull-to-refresh callback; ReadModeActivity registers itself on its container through
 * setOnRefreshListener.
 */
package com.mx.syremex.readmode;

public interface RefreshListener {
    public void onRefresh();
}
