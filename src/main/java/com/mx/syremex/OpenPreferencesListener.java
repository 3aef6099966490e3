/*
 * Opens the preferences page from the ad block popup's settings entry, then closes the popup that
 * was passed in.
 */
package com.mx.syremex;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.mx.syremex.preferences.BrowserPreferencesPage;

final class OpenPreferencesListener implements View.OnClickListener {
    OpenPreferencesListener(BrowserDialogs instance, Context context, PopupWindow popup) {
        mInstance = instance;
        mContext = context;
        mPopup = popup;
    }

    private final BrowserDialogs mInstance;
    private final Context mContext;
    private final PopupWindow mPopup;

    @Override
    public void onClick(View v) {
        Intent intentPre = new Intent();
        intentPre.setClass(mContext, BrowserPreferencesPage.class);
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from a non-Activity context requires that flag.
        intentPre.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intentPre);
        mPopup.dismiss();
    }
}
