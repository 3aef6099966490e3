package com.mx.syremex.navigation.reader;

/**
 * ReaderDataRefreshTask invokes this once after all its steps, success or not.
 */
public interface ReaderRefreshCallback {
    void onComplete();
}
