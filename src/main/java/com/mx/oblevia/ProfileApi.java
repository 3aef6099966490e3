/*
 * Shared entry point for sign-up, SMS verify-code requests and country-name lookup, each run as an
 * AsyncTask that calls back into this object. init picks the three endpoint URLs from
 * BrowserConfig.country and must run before any request, because the tasks read those static
 * fields directly. Each public request first checks the network and reports status 15 through the
 * listener when it is down. The tasks read listener, and RegisterTask writes account and password
 * here.
 */
package com.mx.oblevia;

import android.content.Context;

import com.mx.syremex.BrowserConfig;
import com.mx.common.CredentialValidator;
import com.mx.common.NetworkUtils;

public final class ProfileApi
{
  private static ProfileApi instance = null;
  private Context context;
  static String registerUrl;
  static String countryNameUrl;
  static String verifyCodeUrl;
  Callback listener;
  String account;
  String password;

  public final void init(Context context)
  {
    // With country "CN" all three requests use one shared URL; any other value, null included,
    // selects a separate endpoint per request.
    if ("CN".equals(BrowserConfig.country))
    {
      registerUrl = "https://mirror.example";
      countryNameUrl = "https://mirror.example";
      verifyCodeUrl = "https://mirror.example";
    }
    else
    {
      registerUrl = "https://accounts.example/register";
      countryNameUrl = "https://accounts.example/getCountryName";
      verifyCodeUrl = "https://accounts.example/getMobileVcode";
    }
    this.context=context;
  }

  public final void setListener(Callback listener) {
    this.listener=listener;
  }

  final void notifyStatus(int msgId)
  {
    if (this.listener != null)
      this.listener.onStatus(msgId);
  }

  public static ProfileApi getInstance()
  {
    if (instance == null)
    {
      instance = new ProfileApi();
    }
    return instance;
  }

  /**
   * info is handed to RegisterTask unchanged, which reads info[0] as the account type, so callers
   * must pass at least one extra.
   */
  public final void register(String name, String password, String... info)
  {
    boolean valid = false;
    int status = CredentialValidator.checkCredentials(name, password);
    // 47 means the credentials passed validation
    if (status != 47)
      notifyStatus(status);
    else
    	valid=true;
    if (valid)
    {
      if (!NetworkUtils.isNetworkAvailable())
        notifyStatus(15);
      else
        new RegisterTask(this, name, password, info).execute(new Void[0]);
    }
  }

  public final void queryVerifyCode(String mobile, String country)
  {
    if (!NetworkUtils.isNetworkAvailable())
      notifyStatus(15);
    else
      new VerifyCodeTask(this, mobile, country).execute(new Void[0]);
  }

  public final void getCountryName() {
    if (!NetworkUtils.isNetworkAvailable())
      notifyStatus(15);
    else
      new CountryNameTask(this).execute(new Void[0]);
  }
}
