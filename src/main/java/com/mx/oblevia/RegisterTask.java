/*
 * Posts a sign-up form on a worker thread and turns the server's JSON reply into numeric status
 * callbacks on the shared ProfileApi. onPreExecute reports progress 43. doInBackground stores the
 * account and password on ProfileApi and then sends the request. onPostExecute reports progress
 * 44, and then either sends a success status followed by onPair, or maps the error text to a
 * status. The pair given to onPair is read back from ProfileApi, so it depends on requestRegister
 * having stored it first.
 */
package com.mx.oblevia;

import android.os.AsyncTask;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.util.TextPostClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.ParseException;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class RegisterTask extends AsyncTask
{
  final ProfileApi profileApi;
  final String account;
  /**
   * Index 0 is the account type; for type "mobile", index 1 is the phone country and index 2 is
   * the SMS code.
   */
  final String[] extras;
  final String password;

  RegisterTask(ProfileApi profileApi, String account, String password, String[] extras)
  {
    this.profileApi=profileApi;
    this.account=account;
    this.password=password;
    this.extras=extras;
  }

  protected final Object doInBackground(Object[] params)
  {
    return requestRegister();
  }

  /**
   * onProgress(44) fires even when the result is null. A null result (no reply, or no JSON) gives
   * status 41; a code other than 0 or 1 produces no status.
   */
  protected final void onPostExecute(Object result)
  {
    JSONObject jsonObject=(JSONObject)result;
    if (profileApi.listener != null)
      profileApi.listener.onProgress(44);
    try {
      if (jsonObject != null) {
        int code = jsonObject.getInt("code");
        switch (code)
        {
	      case 0:
	      {
	        String msg = jsonObject.getString("msg");
	        if ((msg != null) && (msg.equalsIgnoreCase("ok"))) {
	          // Success needs both code 0 and msg "ok" in any case; code 0 with any other msg
	          // reports nothing.
	          profileApi.notifyStatus(40);
	          // These come from ProfileApi, where requestRegister stored them before sending, not
	          // from this task's own fields.
	          String registeredAccount = profileApi.account;
	          String registeredPassword = profileApi.password;
	          if (profileApi.listener != null)
	            profileApi.listener.onPair(registeredAccount, registeredPassword);
	        }
	        break;
	      }
	      case 1:
	      {
	        // Each known error text, matched ignoring case, maps to exactly one status;
	        // unrecognised text falls back to 41.
	        String msg = jsonObject.getString("msg");
	        if (msg == null) break;
	        if (msg.equalsIgnoreCase("param_error")) {
	          profileApi.notifyStatus(48);
	        }
	        else if (msg.equalsIgnoreCase("email_error")) {
	          profileApi.notifyStatus(55);
	        }
	        else if (msg.equalsIgnoreCase("mobile_error")) {
	          profileApi.notifyStatus(49);
	        }
	        else if (msg.equalsIgnoreCase("email_exist")) {
	          profileApi.notifyStatus(42);
	        }
	        else if (msg.equalsIgnoreCase("mobile_exist")) {
	          profileApi.notifyStatus(50);
	        }
	        else if (msg.equalsIgnoreCase("mobilecode_error")) {
	          profileApi.notifyStatus(53);
	        }
	        else if (msg.equalsIgnoreCase("password_error")) {
	          profileApi.notifyStatus(54);
	        }
	        else if (msg.equalsIgnoreCase("system_error")) {
	          profileApi.notifyStatus(52);
	        }
	        else if (msg.equalsIgnoreCase("county_error")) {
	          profileApi.notifyStatus(59);
	        }
	        else if (msg.equalsIgnoreCase("mobilecode_expired")) {
	          profileApi.notifyStatus(60);
	        }
	        else
	          profileApi.notifyStatus(41);
	        break;
	      }
        }
        
      }
      else
        profileApi.notifyStatus(41);
    }
    catch (JSONException e)
    {
    	e.printStackTrace();
    }
  }

  private JSONObject requestRegister()
  {
    JSONObject responseJson = null;
    ArrayList formParams=null;
    try
    {
      profileApi.account=account;
      profileApi.password=password;
      formParams = new ArrayList();
      // ln joins language and country with a hyphen, so "en" and "US" give "en-US".
      String lang = BrowserConfig.language;
      String country = BrowserConfig.country;
      String language=lang + "-" + country;
      String languageLog = "language = " + language;
      formParams.add(new BasicNameValuePair("ln", language));
      // extras[0] is read before any branch, so an empty array throws here; a type other than
      // "email" or "mobile" sends only the common fields and no account field.
      String accountType = this.extras[0];
      formParams.add(new BasicNameValuePair("accounttype", accountType));
      formParams.add(new BasicNameValuePair("app", "mxa"));
      BrowserConfig.getInstance();
	  String deviceId = BrowserConfig.getCloudDeviceToken();
      formParams.add(new BasicNameValuePair("device", deviceId));
      formParams.add(new BasicNameValuePair("password", password));
      // The same account string is sent as either the email field or the mobile field, chosen by
      // the type.
      if ("email".equals(extras[0])){
    	  formParams.add(new BasicNameValuePair("email", account));
      }
      else if ("mobile".equals(extras[0])){
    	  String mobileCountry = extras[1];
          formParams.add(new BasicNameValuePair("country", mobileCountry));
          formParams.add(new BasicNameValuePair("mobile", account));
          String mobilecode = this.extras[2];
          formParams.add(new BasicNameValuePair("mobilecode", mobilecode));
      }
      String request = URLEncodedUtils.format(formParams, "UTF-8");
      String requestLog = "postRegisterInfo, post request:" + request;

      TextPostClient httpClient = new TextPostClient();
      httpClient.setContentType("application/x-www-form-urlencoded");
      String response = httpClient.post(ProfileApi.registerUrl, request, 3);
      String responseLog = "postRegisterInfo response=" + response;
      if (response != null)
        responseJson = new JSONObject(response);
    }
    catch (ParseException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    // Network, parse and JSON failures are printed and swallowed, so they reach onPostExecute only
    // as a null result.
    return responseJson;
  }

  protected final void onPreExecute() {
    if (profileApi.listener != null)
      profileApi.listener.onProgress(43);
  }
}
