package com.mx.syremex.navigation.reader;

/**
 * ReaderRefreshTask2 invokes this once after all its steps, success or not.
 */
public interface ReaderRefreshCallback {
    void onComplete();
}
