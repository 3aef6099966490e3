/*
 * Holds one game center account's credentials, phone fields and identity for Gson to turn into
 * JSON. Callers fill the fields through setters before a request, and the account manager writes
 * uid and authtoken after a successful login or register. The context constructor also stamps
 * seriescode and appkey from GameSettingsManager, so requests carry them.
 */
package com.calsano.mge.account;

import android.content.Context;

import com.calsano.mge.GameSettingsManager;

/**
 * A game center account; Gson writes it into the account list and into server requests.
 */
public class MgeAccount {
    private String account;
    private String password;
    private String new_password;
    private String mobile;
    private String verify_code;
    /**
     * Package-private with no setter; the account manager sets uid and authtoken straight from a
     * login or register reply.
     */
    String uid;
    String authtoken;
    private String seriescode;
    private String appkey;
    private String key;

    /**
     * Leaves every field null, and Gson skips null fields by default, so those keys are absent
     * from the JSON.
     */
    public MgeAccount() {
    }

    /**
     * The caller still sets the account name, as autoLogin does for the guest.
     */
    public MgeAccount(Context context) {
        seriescode = GameSettingsManager.getDeviceId(context);
        appkey = GameSettingsManager.getAppKey(context);
        key = "YOUR_DEFAULT_KEY";
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getUid() {
        return uid;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public String getSeriescode() {
        return seriescode;
    }

    public void setSeriescode(String seriescode) {
        this.seriescode = seriescode;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
