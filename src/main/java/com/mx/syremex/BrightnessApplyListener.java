/*
 * Handles the brightness dialog's cancel button by reapplying the brightness saved in preferences
 * to the activity window, which undoes any live preview from the seek bar, then closes the dialog.
 */
package com.mx.syremex;

import android.app.Activity;
import android.content.DialogInterface;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;

final class BrightnessApplyListener implements DialogInterface.OnClickListener {
    BrightnessApplyListener(BrowserDialogs instance, Activity activity) {
        mInstance = instance;
        mActivity = activity;
    }

    private final BrowserDialogs mInstance;
    private final Activity mActivity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.setBrightness(BrowserPreferences.getInstance().getBrightness(), mActivity.getWindow());
        dialog.dismiss();
    }
}
