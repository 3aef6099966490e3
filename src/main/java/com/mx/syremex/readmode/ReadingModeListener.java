/*
 * Single callback that receives an extracted body and next-page URL.
 */
package com.mx.syremex.readmode;

public interface ReadingModeListener {
    public void onReadingMode(String body, String nextPage);
}
