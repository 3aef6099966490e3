/*
 * Starts an account login at most once per calendar day for the current user. The day is kept in
 * that user's own preferences under login_date as a yyyyMMdd string.
 */
package com.mx.syremex;

import android.content.Context;
import android.content.SharedPreferences;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.cloud.CloudUtils;
import com.mx.syremex.util.AppUtils;

import java.util.TimeZone;

final class LoginDateChecker implements Runnable {
    final MxBrowserActivity activity;

    LoginDateChecker(MxBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Context context = activity.getApplicationContext();
        AccountManager.getInstance();
        String account = AccountManager.getCurrentUserId();
        SharedPreferences preferences = CloudUtils.getPrefsForUser(context, account);
        String currentDate = AppUtils.formatDate("yyyyMMdd", (TimeZone) null);
        // Log in at most once per day
        if (!preferences.getString("login_date", "").equals(currentDate)) {
            // The activity is set as listener before the login call starts.
            AccountManager.getInstance().setListener(activity);
            AccountManager.getInstance().login();
            // The date is saved right after login is started and does not wait for a result, so
            // the same day does not try again even if that login fails. Because commit writes
            // synchronously, the value is on disk before run returns.
            preferences.edit().putString("login_date", currentDate).commit();
        }
    }
}
