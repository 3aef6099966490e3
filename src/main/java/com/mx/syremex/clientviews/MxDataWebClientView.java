/*
 * Shows the requested URL as an image. The URL is HTML-escaped into the src of a single img tag,
 * which is loaded into the web view with an about:blank base.
 */
package com.mx.syremex.clientviews;

import android.text.TextUtils;

import com.mx.syremex.TabEventListener;
import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.braretro.MxActivity;

public class MxDataWebClientView extends MxWebClientView {

  public MxDataWebClientView(MxActivity<?> activity , TabEventListener tabEventListener) {
    super(activity, tabEventListener);
  }
  
  protected void doLoadUrl(String url) {
    getWebView().loadDataWithBaseURL("about:blank",
    		"<img src=\""+TextUtils.htmlEncode(url)+"\" />", "text/html", "utf-8", "about:blank");
  }

}
