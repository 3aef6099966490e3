package com.mx.account;

import com.mx.oblevia.AccountManager;

public final class AccountHelper {

    public static void refresh() {
        AccountManager.refresh();
    }

    /**
     * Whether the session signed in is the guest's, for whom the cloud gate asks for a log-in with
     * an account.
     */
    public static boolean isGuest() {
        return AccountManager.isGuest();
    }
}
