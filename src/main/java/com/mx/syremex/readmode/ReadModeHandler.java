/*
 * Main-thread handler that turns ReadModeActivity's message codes into UI actions: paging, failure
 * messages, color refresh, saving the font size and page-down.
 */
package com.mx.syremex.readmode;

import android.os.Handler;
import android.os.Message;

import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferences;

final class ReadModeHandler extends Handler {
    final ReadModeActivity activity;

    ReadModeHandler(ReadModeActivity readModeactivity) {
        activity = readModeactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Case values equal ReadModeActivity's SHOW_NEXT_PAGE, LOAD_NEXT_ERROR,
        // LOAD_NEXT_ERROR_FINISH, CHANGE_COLOR_MODE, NOTIFY_FONT_SIZE_CHANGED and PAGE_DOWN.
        switch (message.what) {
            case 100:
                activity.showNextOrExit();
                break;

            case 101:
                activity.mPullToRefreshWebView.cancelRefreshIfActive();
                activity.showToastMessage(activity.getResources().getString(
                        R.string.common_tips_no_net));
                break;

            case 105:
                int i = R.string.load_next_error_finish;
                activity.showToastMessage(activity.getResources().getString(i));
                activity.finish();
                break;

            case 102:
                activity.changeUIColorMode();
                break;

            case 103:
                // Same key that useCustomizedFontSize reads back.
                BrowserPreferences.getInstance()
                        .putString("readmode_font_size",
                                 message.obj.toString());
                break;

            case 104:
                activity.mDisplayWebView.pageDown(false);
                break;

            default:
                break;
        }
    }
}
