/*
 * Callback pair by which a next-page load reports its body and next URL, or a failure.
 */
package com.mx.syremex.readmode;

public interface ReadModeListener {

    void onReadModeSuccess(String body, String nextPage);

    void onReadModeFail();

}
