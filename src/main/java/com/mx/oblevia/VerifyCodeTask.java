/*
 * Asks the server to send a verification code to a mobile number on a worker thread and maps the
 * JSON reply to status callbacks on ProfileApi. Unlike the other two tasks, it reports no progress
 * before the request. onPostExecute reports progress 44, then status 57 on success or an error
 * status. The request carries the language tag, app tag, cloud device token, phone country and
 * mobile number, posted to ProfileApi.verifyCodeUrl.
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

final class VerifyCodeTask extends AsyncTask
{
  final String mobile;
  final String country;
  final ProfileApi profileApi;

  /**
   * countryCode is the caller's value for the phone number and is sent as the "country" field,
   * separate from the BrowserConfig.country used in ln.
   */
  VerifyCodeTask(ProfileApi profile, String mobileNum, String countryCode)
  {
    this.profileApi=profile;
    this.mobile=mobileNum;
    this.country=countryCode;
  }

  protected final Object doInBackground(Object[] params)
  {
    return requestVerifyCode();
  }

  /**
   * onProgress(44) fires even when the result is null. A null result (no reply, or no JSON) gives
   * status 56; a code other than 0 or 1 produces no status.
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
	    	// Code 0 counts as success only with msg "ok" in any case; any other msg under code 0
	    	// produces no status.
	    	if ((msg != null) && (msg.equalsIgnoreCase("ok")))
	    		profileApi.notifyStatus(57);
	        break;
	      }
	      case 1:
	      {
	        // param_error, mobile_error and system_error give the same statuses as in
	        // RegisterTask; any unrecognised text falls back to 56.
	        String msg = jsonObject.getString("msg");
	        if (msg == null) break;
	        if (msg.equalsIgnoreCase("param_error")) {
	          profileApi.notifyStatus(48);
	        }
	        else if (msg.equalsIgnoreCase("mobile_error")) {
	          profileApi.notifyStatus(49);
	        }
	        else if (msg.equalsIgnoreCase("mobile_exists")) {
	          profileApi.notifyStatus(50);
	        }
	        else if (msg.equalsIgnoreCase("limit_times")) {
	          profileApi.notifyStatus(51);
	        }
	        else if (msg.equalsIgnoreCase("system_error")) {
	          profileApi.notifyStatus(52);
	        }
	        else if (msg.equalsIgnoreCase("country_unsupported")) {
	          profileApi.notifyStatus(58);
	        }
	        else
	          profileApi.notifyStatus(56);
	        break;
	      }
        }
      }
      else
        profileApi.notifyStatus(56);
    }
    catch (JSONException e)
    {
    	e.printStackTrace();
    }
  }

  private JSONObject requestVerifyCode() {
    JSONObject responseJson = null;
    try
    {
      ArrayList formParams = new ArrayList();
      String lang = BrowserConfig.language;
      // This local variable shadows the field, which is why the phone country is read below as
      // this.country.
      String country=BrowserConfig.country;
      String language=lang+"-"+country;
      String languageLog = "language = " + language;
      formParams.add(new BasicNameValuePair("ln", language));
      formParams.add(new BasicNameValuePair("app", "mxa"));
      
      BrowserConfig.getInstance();
      String device = BrowserConfig.getCloudDeviceToken();
      formParams.add(new BasicNameValuePair("device", device));
      formParams.add(new BasicNameValuePair("country", this.country));
      formParams.add(new BasicNameValuePair("mobile", this.mobile));
      // Fields are encoded as UTF-8 in insertion order: ln, app, device, country, mobile.
      String postRequest = URLEncodedUtils.format(formParams, "UTF-8");
      String requestLog = "postQueryVerifyCode, post request:" + postRequest;
      TextPostClient httpClient = new TextPostClient();
      httpClient.setContentType("application/x-www-form-urlencoded");
      String response = httpClient.post(ProfileApi.verifyCodeUrl, postRequest, 3);
      String responseLog = "postQueryVerifyCode, post response:" + response;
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
    // Network, parse and JSON failures are printed and then swallowed, so they reach the callback
    // only as a null result.
    return responseJson;
  }
}
