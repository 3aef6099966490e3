/*
 * Answers a WebView geolocation request from the dialog's buttons. Positive grants and negative
 * denies the origin, and both ask the platform to retain the decision. Any other button only
 * closes the dialog.
 */
package com.mx.syremex;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

final class GeolocationListener implements DialogInterface.OnClickListener {

    GeolocationListener(BrowserDialogs instance, GeolocationPermissions.Callback callback, String origin) {
        mInstance = instance;
        mCallback = callback;
        mOrigin = origin;
    }

    private final BrowserDialogs mInstance;
    private final GeolocationPermissions.Callback mCallback;
    private final String mOrigin;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            // The arguments are origin, allow and retain.
            mCallback.invoke(mOrigin, true, true);
        } else if (DialogInterface.BUTTON_NEGATIVE == which) {
            mCallback.invoke(mOrigin, false, true);
        }
        dialog.dismiss();
    }
}
