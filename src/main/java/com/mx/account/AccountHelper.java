package com.mx.account;

import com.mx.oblevia.AccountManager;

public final class AccountHelper {

    public static void refresh() {
        AccountManager.refresh();
    }

    public static boolean isLoggedIn() {
        return !AccountManager.isGuest();
    }
}
