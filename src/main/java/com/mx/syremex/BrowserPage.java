/*
 * Declares what a browser page view offers beyond ClientView: loading control, zoom, text
 * selection, read and offline modes, and access to its URL, title, favicon and loading progress.
 */
package com.mx.syremex;

import android.graphics.Bitmap;

import com.mx.braretro.ClientView;

public interface BrowserPage extends ClientView {
    boolean isSelectTextMode();

    void setoffline(boolean b);

    void reload();

    void onResume();

    int getLoadingProgress();

    boolean shouldHandleUrl(CharSequence url);

    String getTitle();

    boolean isInReadMode();

    void onPause();

    void cancelSelectTextMode();

    void zoomOut();

    void stopLoading();

    String getDisplayText();

    void zoomIn();

    String getUrl();

    Bitmap getFavicon();

    void selectText();

    String getAppId();
}
