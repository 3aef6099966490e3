/*
 * Handler for the manager's messages: code 2 reloads the window views, and code 3 hides the
 * manager, printing any exception from hiding so the handler keeps running. Other codes are
 * ignored.
 */
package com.mx.syremex.multiwindow;

import android.os.Handler;
import android.os.Message;

final class MultiWindowHandler extends Handler {

    final MultiWindowManager manager;


    @Override
    public final void handleMessage(Message message) {

        super.handleMessage(message);
        switch (message.what) {

            case 2:
                manager.reloadWindowViews();


                break;

            case 3:
                try {

                    manager.hide();
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
        }
    }


    MultiWindowHandler(MultiWindowManager mw) {

        super();
        manager = mw;
    }
}
