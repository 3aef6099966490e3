/*
 * Checks that a download-finished broadcast stores the file path under "update_" plus the version
 * number from the file name, even when no update check has set updateKey first.
 */
package com.mx.syremex.update;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void downloadedPackageIsSavedUnderItsVersionKeyWithoutAPriorCheck() {
        Application app = RuntimeEnvironment.getApplication();
        UpdateManager manager = UpdateManager.getInstance();
        // The singleton may still hold a key from another test, so it is cleared to force the
        // no-prior-check case.
        manager.updateKey = null;
        Intent intent = new Intent("com.mx.syremex.action.update.downloaded");
        intent.putExtra("_data", "/sdcard/download/mxbrowser_4210.apk.mx_droid_update");

        manager.onReceiveAction(app, intent);

        // The expected key, update_4210, uses the same number as the file name mxbrowser_4210.
        assertEquals("/sdcard/download/mxbrowser_4210.apk.mx_droid_update",
                PreferenceManager.getDefaultSharedPreferences(app).getString("update_4210", null));
    }
}
