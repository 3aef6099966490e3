/*
 * Context menu info that carries a WebView hit-test result, set through its public field.
 */
package com.mx.syremex.multiplesdk;

import android.view.ContextMenu;
import android.webkit.WebView;

public final class WebViewContextMenuInfo implements ContextMenu.ContextMenuInfo {  
  public WebView.HitTestResult hitTestResult;  

  WebViewContextMenuInfo() {}
}
