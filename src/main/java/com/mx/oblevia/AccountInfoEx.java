package com.mx.oblevia;

import java.io.File;

/**
 * An account record; an empty uid is the guest. The field names are the keys of the account
 * server's JSON replies and of the stored record.
 */
public final class AccountInfoEx {
    public String uid = "";
    public String account = "";
    public String authKey = "";
    public String maxAuth = "";
    public String guid = "";
    public String device = "";
    public String nickname = "";
    public String avatarUrl = "";
    public String avatarFile = "";
    public String level = "";
    public String signature = "";

    public String getUser() {
        return uid;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getAvatarPath() {
        return new File(AccountManager.context.getFilesDir(), avatarFile).getPath();
    }
}
