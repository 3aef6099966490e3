/*
 * Handles guide callbacks for the manager. Dismissal is forwarded to the manager's listener when
 * one is set; finishing closes with code 2 and stores true under inner_guide_page_show.
 */
package com.mx.syremex.multiwindow;

import com.mx.syremex.guide.inner.GuideManager;
import com.mx.syremex.preferences.BrowserPreferences;

final class GuideListener implements GuideActionListener {

    final MultiWindowManager manager;


    @Override
    public final void onDismiss() {

        if (manager.listener != null) {
            manager.listener.onDismissGuide();
        }
    }


    @Override
    public final void onFinish() {

        manager.closeWindow(2, null);
        GuideManager.getInstance();
        BrowserPreferences.getInstance().putBoolean("inner_guide_page_show", true);
    }


    GuideListener(MultiWindowManager mw) {

        manager = mw;
    }
}
