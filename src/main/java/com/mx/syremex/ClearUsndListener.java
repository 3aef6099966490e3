package com.mx.syremex;

import android.app.Activity;
import android.content.DialogInterface;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.cloud.CloudUtils;

final class ClearUsndListener implements DialogInterface.OnClickListener {
    ClearUsndListener(BrowserDialogs instance, Activity activity, String user) {
        mInstance   = instance;
        mActivity   = activity;
        mAccount    = user;
    }

    private final BrowserDialogs mInstance;
    private final Activity mActivity;
    private final String mAccount;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	AccountManager.getInstance();
    	// Empties the links kept under the sender's key in the current user's preferences.
    	// commit() writes synchronously before the dialog closes.
    	CloudUtils.getPrefsForUser(mActivity, AccountManager.getUserId(), true).edit().putString(CloudUtils.getUsndKey(mAccount), "").commit(); 
    	dialog.dismiss();
        
    }
}
