/*
 * Restores the activity window to full opacity when the ad block popup closes. A context that is
 * not an Activity has no window to change, so nothing happens.
 */
package com.mx.syremex;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

final class WindowDismissListener implements PopupWindow.OnDismissListener {
    WindowDismissListener(BrowserDialogs instance, Context context) {
        mInstance = instance;
        mContext = context;
    }

    private final BrowserDialogs mInstance;
    private final Context mContext;

    @Override
    public void onDismiss() {
        if (mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // 1.0 is fully opaque, which undoes any lower alpha set on the window.
            lp.alpha = 1.0f;
            window.setAttributes(lp);
        }
    }

}
