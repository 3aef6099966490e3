package com.calsano.mge.account;

/**
 * 1 login, 2 fetch a temporary account id, 3 register, 4 send the SMS code, 5 bind the phone,
 * 6 change the password.
 */
public class MgeAccountTask {
    private static final String[] PATHS = {"", "login", "temp_id", "register", "verify_code", "bind_phone", "change_password"};
    private final int mCode;

    public MgeAccountTask(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public String getPath() {
        return PATHS[mCode];
    }
}
