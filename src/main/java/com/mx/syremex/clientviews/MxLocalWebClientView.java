package com.mx.syremex.clientviews;

import android.view.ContextMenu;
import android.view.View;

import com.mx.syremex.R;
import com.mx.syremex.TabEventListener;
import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxMenuInflater;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLDecoder;

public class MxLocalWebClientView extends MxWebClientView {

  public MxLocalWebClientView(MxActivity<?> activity, TabEventListener tabEventListener) {
    super(activity, tabEventListener);
  }
  
  protected void doLoadUrl(String url) {
	// Stays empty if anything below fails, and is passed to the settings anyway.
	String srCodingFormat = "";
	try {
		//for adjusting UTF-8 with BOM or other formats
	    String decodePath = url;  // for example  %E4%B8%AD%E6%96%87.txt
		String msg = "URL is :"+decodePath;
		
		// The url is parsed before the path is decoded so that percent-escaped names match the file on disk.
		// A "+" in the path is kept as a plus sign rather than turned into a space.
		URL uri = new URL(decodePath); 
		
		decodePath = URLDecoder.decode(uri.getPath().replace("+", "%2B"), "UTF-8");
		
		msg = "PATH is :"+decodePath;
		
        BufferedInputStream bin =new BufferedInputStream(new FileInputStream(decodePath));    
        // The first two bytes are combined big-endian. Bytes FF FE give 0xFFFE. In an empty file
        // both reads return -1, giving -257, which falls to the UTF-8 default.
        int p =(bin.read()<<8) + bin.read();  
        bin.close();
        switch (p) {
        // EF BB is the start of the UTF-8 byte order mark.
        case 0xefbb:  
            srCodingFormat = "UTF-8";  
            break;  
        // FF FE is the little-endian UTF-16 byte order mark.
        case 0xfffe:  
            srCodingFormat = "Unicode";  
            break;  
        // FE FF is the big-endian UTF-16 byte order mark.
        case 0xfeff:  
            srCodingFormat = "UTF-16BE";
            break;
        default:
        	srCodingFormat = "UTF-8";
        }
        
    } catch (Exception e) {
       e.printStackTrace(); 
    }
	
	// JavaScript is turned off for local files before the page loads.
	getWebView().getSettings().setJavaScriptEnabled(false);
	getWebView().getSettings().setDefaultTextEncodingName(srCodingFormat);
    super.doLoadUrl(url);
  }
  
  @Override
  public boolean onCreateMxContextMenu(MenuPopup menupopup, View view, ContextMenu.ContextMenuInfo contextmenuinfo) {
	  
	// Hit type 0 is WebView.HitTestResult.UNKNOWN_TYPE. true is returned whether or not items were
	// added.
	MxMenuInflater inflater = new MxMenuInflater(getActivity());
    // only for a plain hit with no link or image
    if (mWv.getHitTestResult().getType() == 0) {
        inflater.inflateMenu(R.menu.mx_web_context_menu, menupopup);
    }
    return true;
}
  

}
