/*
 * Saves a quick-dial entry for the manual-add fragment, updating the row at the fragment's rowId
 * when editMode is set and inserting a new one otherwise, then posts a result code to the
 * fragment's handler. The fragment's editMode and rowId must be set before run is called. A result
 * of -2 maps to what 1, any other result except -1 maps to what 0, and both of these codes are the
 * ones AddResultHandler reacts to.
 */
package com.mx.syremex.navigation;

import android.content.ContentValues;
import android.os.Message;

import com.mx.syremex.statistics.AnalyticsTracker;
import com.mx.common.CredentialValidator;

final class AddQuickDialTask implements Runnable {
    final QuickDialAddManuallyFragment fragment;
    final String title;
    final String url;

    AddQuickDialTask(QuickDialAddManuallyFragment frag, String title,
            String url) {
        this.fragment = frag;
        this.title = title;
        this.url = url;
    }

    public final void run() {
        long newId = -1;
        if (this.fragment.editMode) {
            ContentValues values = new ContentValues();
            values.put("title", CredentialValidator.sanitize(this.title));
            values.put("url", CredentialValidator.sanitize(this.url));
            newId = QuickDialDb.updateQuickDial(values, this.fragment.rowId);
            // An update that touches no rows is folded into -2, so it takes the same path as a -2
            // returned by the insert branch.
            if (newId == 0) {
                newId = -2;
            }
        } else {
            newId = QuickDialDb.addQuickDial(this.title, this.url);
        }

        Message message = new Message();
        if (-2 == newId) {
            message.what = 1;
            AnalyticsTracker.getInstance();
            String event = "QuickDialAddManuallyFragment_exist_" + this.title;
            AnalyticsTracker.defaultCategory();
        } else if (-1 != newId) {
            message.what = 0;
            AnalyticsTracker.getInstance();
            String event = "QuickDialAddManuallyFragment_add_" + this.title;
            AnalyticsTracker.defaultCategory();
            QuickDialManager.getInstance();
            QuickDialManager.markModified();
        }
        // A -1 result sends no message, so the fragment gets no feedback for it.
        if (-1 != newId) {
            this.fragment.handler.sendMessage(message);
        }
    }
}
