/*
 * Receives the path of a saved skin picture.
 */
package com.mx.syremex.skin.skincenter;

public interface SkinChangeListener {
    void handleCroppedImage(String filePath);
}
