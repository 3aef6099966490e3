/*
 * Looks up a country name for this device on a worker thread and hands it to the ProfileApi
 * listener. onPreExecute reports progress 45. doInBackground posts a form with the app tag and the
 * cloud device token to ProfileApi.countryNameUrl. onPostExecute reports progress 46 and passes
 * the reply's "name" field to onMessage only when its "code" is 0. ProfileApi.init must run first
 * so the URL is set.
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

final class CountryNameTask extends AsyncTask
{
  final ProfileApi profileapi;
  
  CountryNameTask(ProfileApi profileApi)
  {
    this.profileapi = profileApi;
  }

  protected final Object doInBackground(Object[] params)
  {
    return requestCountryName();
  }

  protected final void onPostExecute(Object result)
  {
    // The result is null when there was no reply or the body was not JSON; then only progress 46
    // is reported and no message is sent.
    JSONObject countryNameJson = (JSONObject)result;
    if (this.profileapi.listener != null)
      this.profileapi.listener.onProgress(46);
    try {
        if ((countryNameJson != null) && (countryNameJson.getInt("code") == 0)) {
            String countryName = countryNameJson.getString("name");
            if (this.profileapi.listener != null)
              this.profileapi.listener.onMessage(countryName);
          }
	}
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  private JSONObject requestCountryName() {
    JSONObject responseJson = null;
    ArrayList formParams=null;
    try
    {
      formParams = new ArrayList();
      formParams.add(new BasicNameValuePair("app", "mxa"));
      
      BrowserConfig.getInstance();
	  String device = BrowserConfig.getCloudDeviceToken();
      formParams.add(new BasicNameValuePair("device", device));
      // Pairs are URL-encoded as UTF-8 and joined with & in insertion order, so the body starts
      // with app=mxa followed by &device= and the encoded token.
      String request = URLEncodedUtils.format(formParams, "UTF-8");
      String requestLog = "getCountryName, post request:" + request;

      TextPostClient httpClient = new TextPostClient();
      httpClient.setContentType("application/x-www-form-urlencoded");
      String response = httpClient.post(ProfileApi.countryNameUrl, request, 3);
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
    // Caught failures are printed and swallowed, so the caller only ever sees null for them.
    return responseJson;
  }

  protected final void onPreExecute()
  {
    if (this.profileapi.listener != null)
      this.profileapi.listener.onProgress(45);
  }
}
