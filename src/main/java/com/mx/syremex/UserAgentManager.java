/*
 * Chooses the user-agent string a WebView sends for each URL. init must run first, to store the
 * context and create the UaSitesParser callback. loadSpecialUaSites then loads the saved
 * "special_ua_websites" resource in a task, and the parser fills siteItems. applyUaForUrl uses
 * getUaForUrl to substitute a fixed phone-style or tablet-style agent for matching hosts, and adds
 * a version tag for hosts containing a test token. appendMxUa separately formats the app version
 * into a given agent string.
 */
package com.mx.syremex;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.mx.syremex.tasks.ResourceLoadTask;
import com.mx.braretro.TaskExecutor;
import com.mx.braretro.xml.ResourceCallback;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class UserAgentManager{
	@SuppressWarnings("unused")
	private static final String TAG;
	private Context context;
	private ResourceCallback listener;
	/**
	 * Package-private so UaSitesParser can append to it.
	 */
	ArrayList<UaSiteItem> siteItems;
	private static volatile UserAgentManager instance; 
	private static final String IPHONE_UA;
    private static final String IPAD_UA;  
		
	private UserAgentManager(){
		siteItems = new ArrayList<UaSiteItem>();
	}
	
	public static UserAgentManager getInstance() {
		if(instance == null){
			synchronized(UserAgentManager.class){
				if(instance == null){
					instance = new UserAgentManager();
				}
			}
		}
		return instance;
	}
	
	public final void init(Context context){
		this.context = context;
		listener = new UaSitesParser(this);
	}
	
	public final void loadSpecialUaSites(){
		
			String resourcePath = null;
			try {
			    ResourceUpdateManager.getInstance();
			    // A null path means no saved resource, so nothing is loaded and siteItems stays as
			    // it is.
			    resourcePath = ResourceUpdateManager.getSavedResourcePath("special_ua_websites");
				if (resourcePath!=null) {
					ResourceLoadTask task = new ResourceLoadTask(context, resourcePath, listener);
					TaskExecutor.getInstance().execute(task);
				}
			} catch (MalformedURLException e) {
				
				e.printStackTrace();
			}		
		
	}
	
	/**
	 * Returns userAgent unchanged unless a rule matches and the API level is at least
	 * ICE_CREAM_SANDWICH. Scope "1" matches any host containing the rule's host, so a rule
	 * "example.com" matches "m.example.com". Any other scope needs an exact, case-sensitive match.
	 * The first matching rule wins, and a malformed URL also leaves userAgent unchanged.
	 */
	public final String getUaForUrl(String url,String userAgent){
		String ua = userAgent; 
		boolean enableUa= false;
		try {
			
			URL urlObject = new URL(url);
			String host = urlObject.getHost().trim();
			UaSiteItem item = null;
			Iterator<UaSiteItem> it = siteItems.iterator();
			while (it.hasNext()) {
				item = it.next();
				if("1".equals(item.uaScope)){
					enableUa = host.contains(item.host);
				}else{
					enableUa = host.equals(item.host);
				}
				if(enableUa){
					break;
				}
			}
			
			// item is read only when enableUa is true, which means the loop broke on a match, so
			// it is the matching rule.
			enableUa = enableUa && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
			if(enableUa){
				// A ua_type equal to this name, ignoring case, selects the tablet-style agent. Any
				// other value selects the phone-style one.
				if("iPad".equalsIgnoreCase(item.uaType)){
					ua = IPAD_UA;
				}else{
					ua = IPHONE_UA;
				}
			}
		}catch(MalformedURLException e){
			e.printStackTrace();
		}
		return ua;
	}

	/**
	 * Returns null and "no-ua" unchanged. Otherwise it removes the version placeholder token and
	 * appends a marker ending in "/%s " when the marker is absent. It then fills %s with
	 * appVersionName. For an agent "X" this gives "X", a space, the marker and version, then a
	 * trailing space. If String.format throws, the exception is printed and the unformatted string
	 * is returned.
	 */
	public static String appendMxUa(String userAgent) {
		if (userAgent != null && !"no-ua".equals(userAgent)) {
			String markedUa = userAgent.replace("Maxthon/%s", "");
			if(!userAgent.contains("MxBrowser")){
				markedUa += " MxBrowser/%s ";
			}
			try {
				markedUa = String.format(markedUa, BrowserConfig.appVersionName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			userAgent = markedUa;
			return userAgent;
		}
		return userAgent;
	}
	
	public static void setWebViewUa(WebView view, String ua) {
		if (ua != null && view != null) {
			view.getSettings().setUserAgentString(ua);
		}
	}

	static {
    	TAG = UserAgentManager.class.getSimpleName();
    	IPHONE_UA = String.format("Mozilla/5.0 (iPhone; CPU iPhone OS 7_1_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D201 Safari/9537.53 MxBrowser/%s", BrowserConfig.appVersionName);
    	IPAD_UA = String.format("Mozilla/5.0 (iPad; CPU OS 7_1_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D201 Safari/9537.53 MxBrowser/%s", BrowserConfig.appVersionName);
    }
	/**
	 * Only URLs starting with "http" get the per-site agent. The tag step that follows runs for
	 * any non-null URL that parses as a URI.
	 */
	public final void applyUaForUrl(WebView view,String url){
		if(view!=null&&url!=null&&url.startsWith("http")){
			String userAgent = view.getSettings().getUserAgentString();
			//Special UA for some sites
			String ua = getUaForUrl(url, userAgent);
			setWebViewUa(view, ua);
		}
		if(url==null){
			return;
		}
		try {
		    URI uri = new URI(url);
		    // The version tag is appended only when it is absent, so repeated loads add it once.
		    if(uri.getHost()!=null&&uri.getHost().contains("html5test")){
		        String newUa = view.getSettings().getUserAgentString();
		        String mxTag = " Maxthon/" + BrowserConfig.appVersionName;
		        if(newUa!=null&&!newUa.contains(mxTag)){
		            newUa += mxTag;
		            setWebViewUa(view, newUa);
		        }
		    }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
		
	}
}
