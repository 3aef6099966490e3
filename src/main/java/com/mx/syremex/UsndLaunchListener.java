/*
 * Reopens MxBrowserActivity with a custom action, carrying the hash of the given value under the
 * usnd extra, then closes the dialog.
 */
package com.mx.syremex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.mx.syremex.cloud.CloudUtils;

final class UsndLaunchListener implements DialogInterface.OnClickListener {
    UsndLaunchListener(BrowserDialogs instance, String url, Activity activity) {
        mInstance   = instance;
        mUrl        = url;
        mActivity   = activity;
    }

    private final BrowserDialogs mInstance;
    private final String mUrl;
    private final Activity mActivity;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	Intent intent = new Intent("com.mx.syremex.cloud.usnd");
        intent.putExtra("usnd",CloudUtils.hashKey(mUrl)) ;
        intent.setClass(mActivity, MxBrowserActivity.class);
        // CLEAR_TOP removes any activities above an existing MxBrowserActivity in the task before
        // the intent is delivered, so they are not left stacked over it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent); 
        dialog.dismiss();
    }
}
