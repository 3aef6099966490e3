/*
 * Callback with one method that hands back a string result.
 */
package com.mx.syremex.cloud;

public interface StringCallback {
    void onResult(String result);
}
