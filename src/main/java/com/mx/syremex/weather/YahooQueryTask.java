/*
 * Runs a remote place search. When the reply reports a non-zero count, it sends the count and the
 * results object to the dialog's handler as message 0. With no reply, a JSON error or a zero
 * count, nothing is sent, and adapter.items stays as the search listeners left it.
 */
package com.mx.syremex.weather;

import android.os.Message;

import com.mx.syremex.R;
import com.mx.syremex.util.PooledHttpClient;
import com.mx.syremex.widget.ToastUtil;
import com.mx.common.NetworkUtils;
import com.mx.braretro.MxAsyncTask;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote place search for owner.query with "*" appended, so typing "Par" sends "Par*". The results
 * go to the UI thread in handler message 0, which puts them into owner.adapter.items.
 */
final class YahooQueryTask extends MxAsyncTask {
  final WeatherSearchDialog owner;

  YahooQueryTask(WeatherSearchDialog owner)
  {
    super(8388660);
    this.owner = owner;
  }

  @Override
  protected final void execute()
  {
    if (!NetworkUtils.isNetworkAvailable())
    {
      ToastUtil.showToast(this.owner.context, this.owner.context.getResources().getString(R.string.no_network), 1).show();
    }

    PooledHttpClient httpClient = new PooledHttpClient();
    String resultString = null;
    try {
      // The trailing "*" is encoded together with the query text, so spaces and non-ASCII letters
      // reach the service as one parameter value.
      String url =  "http://query.yahooapis.com/v1/public/yql?format=json&q=select%20*%20from%20geo.places%20where%20text=@text&text="
          + URLEncoder.encode(this.owner.query + "*", "UTF-8");
      resultString = httpClient.getContent(url, 4);
    }
    catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    JSONObject resultJSON = null;
    if (resultString != null)
    {
      try
      {
        resultJSON = new JSONObject(resultString);

        // The reply is read as {"query": {"count": n, "results": {...}}}, and parsePlaces reads
        // "place" from the results object.
        resultJSON = resultJSON.getJSONObject("query");
        if(resultJSON.getInt("count")!=0)
        {
          JSONObject Observation = resultJSON.getJSONObject("results");

          // count goes in arg1 because parsePlaces uses it to choose between a single place object
          // and an array. sendToTarget delivers on the handler's thread, so items change there and
          // not on this task's thread.
          Message m = Message.obtain(this.owner.handler, 0, resultJSON.getInt("count"), 0, Observation);
          m.sendToTarget();
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
}
