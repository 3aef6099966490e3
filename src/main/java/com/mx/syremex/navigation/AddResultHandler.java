/*
 * Turns the result codes posted for the manual-add fragment into user feedback. For what 0 it
 * shows a toast chosen by editMode, broadcasts the quick-dial update and closes the hosting
 * activity. For what 1 it shows a different toast, and any other code is ignored.
 */
package com.mx.syremex.navigation;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class AddResultHandler extends Handler {
    final QuickDialAddManuallyFragment fragment;

    AddResultHandler(QuickDialAddManuallyFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void handleMessage(Message msg) {
        int what = msg.what;
        if (what == 0) {
            if (fragment.editMode) {
                QuickDialAddManuallyFragment.showToast(fragment.getActivity(), 0x7f0d0170);
            } else {
                QuickDialAddManuallyFragment.showToast(fragment.getActivity(), 0x7f0d016f);
            }
            QuickDialDb.broadcastQuickDialUpdated();
            Activity target = fragment.getActivity();
            // getActivity returns null once the fragment is detached, so finish is skipped in that
            // case.
            if (target != null) {
                target.finish();
            }
        } else if (1 == what) {
            QuickDialAddManuallyFragment.showToast(fragment.getActivity(), 0x7f0d016d);
        }
        super.handleMessage(msg);
    }
}
