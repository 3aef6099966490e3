/*
 * Turns preread mode on from the dialog's continue button, enabling WebView load mode too if it is
 * off. It records a UI statistic, then runs the hot item with the title and priority captured when
 * the dialog was built.
 */
package com.mx.syremex;

import android.content.DialogInterface;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.StatisticsManager;

final class PrereadEnableListener implements DialogInterface.OnClickListener {
    PrereadEnableListener(BrowserDialogs instance, AbstractHotItem runnable, int priority, String title) {
        mInstance = instance;
        // Always true, so the item always runs on click.
        mPrereadFlag = true;
        mRunnable = runnable;
        mPriority = priority;
        mTitle = title;
    }

    private final BrowserDialogs mInstance;
    private final AbstractHotItem mRunnable;
    private final int mPriority;
    private final String mTitle;
    private final boolean mPrereadFlag;

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        BrowserPreferences.getInstance().putBoolean("preread_mode", true);
        BrowserPreferences.getInstance().prereadMode = true;
        if(!BrowserPreferences.getInstance().getBoolean("webview_load_mode", false)) {
            BrowserPreferences.getInstance().enableWebviewLoadMode();
        }
        StatisticsManager.getInstance().collectUiButton(18, 1);
        if (mPrereadFlag) {
            // Priority and title are set on the item just before execute, so it runs with the
            // dialog's values.
            mRunnable.priority = mPriority;
            mRunnable.title = mTitle;
            mRunnable.execute();
        }
        dialog.dismiss();
    }
}
