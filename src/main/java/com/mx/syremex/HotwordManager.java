/*
 * Lazily created singleton that picks one hotword source when it is first built and passes
 * getHotwords through to it. For the zh language, the hotword_url_key preference chooses baidu or
 * easou, and any other value falls back to PortalHotwordSource. Every other language uses
 * GoogleHotwordSource. The chosen source is refreshed once in the constructor. The sources call
 * buildSearchUrl to turn a title into a search link.
 */
package com.mx.syremex;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class HotwordManager {

    private static HotwordManager instance = null;
    protected static final String defaultUrl = null;
    
    Context context;
    private HotwordSource provider;

    private HotwordManager(Context context) {
        // Keeps the application context, so the singleton holds no reference to an activity.
        this.context = context.getApplicationContext();
        String prefUrlKey = PreferenceManager.getDefaultSharedPreferences(this.context)
        		.getString("hotword_url_key", "");
        
        // The source is fixed for the life of the singleton; a later change to the preference does
        // not replace it.
        provider = BrowserConfig.language.equals("zh")?
        		(prefUrlKey.equals("baidu")?
        				new BaiduHotwordProvider(this)://baidu
        				prefUrlKey.equals("easou")?
        						new EasouHotwordProvider(this)://easou
        						new PortalHotwordSource(this))://portal
        						new GoogleHotwordSource(this);//google
        	    provider.refresh();
        
    }

    public static HotwordManager getInstance(Context context) {
        // Only the context from the first call is used; arguments passed later are ignored.
        if (null == instance)
            instance = new HotwordManager(context);
        return instance;
    }

    /**
     * 搜索地址后面加上 关键字
     */
    public static String buildSearchUrl(String hotword) {
        String hotwordUrl = BrowserConfig.getInstance().getCurrentSearchEngineUrl();//.../search?q=%s
        try
        {
            // The hotword must be non-null. Spaces become +, so "a b" is encoded as "a+b".
            hotword = URLEncoder.encode(hotword, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // Every %s is replaced, so a template ending in search?q=%s with "a+b" gives search?q=a+b.
        return hotwordUrl.replace("%s", hotword);//.../search?q=hotword 关键字
    }

    public final ArrayList<HotwordItem> getHotwords() {
        return provider.getHotwords();
    }
}
