/*
 * Rewrites URLs whose host is in a fixed table. Some hosts are wrapped in one of three gate URL
 * forms, and the rest are replaced by a fixed mobile address. rewrite calls isGatedHost, which
 * stores the lowercased host in currentHost. rewrite then uses that field to look up gateMap, so
 * the two steps share the field and must run in that order. The single instance is created lazily
 * under a class lock.
 */
package com.mx.syremex;

import com.mx.syremex.preferences.BrowserPreferences;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GateUrlRewriter{
    /**
     * Maps each lowercase host either to one of the three gate markers or to a full replacement
     * URL.
     */
    private Map<String, String> gateMap;
    @SuppressWarnings("unused")
    private static final String TAG;
    private final boolean enabled;
    private final String BAIDU_GATE;
    private final String SPFORUM_GATE;
    private final String GATE_159;
    private String currentHost;
    private static String gateUrl;
    private static String gatePrefix;
    private static GateUrlRewriter instance;
    
    static{
        TAG = GateUrlRewriter.class.getSimpleName();
    }
    
    public static GateUrlRewriter getInstance() {
        if(instance == null){
            synchronized(GateUrlRewriter.class){
                if(instance == null){
                    instance = new GateUrlRewriter();
                }
            }
        }
        return instance;
    }
    
    private GateUrlRewriter(){
        enabled =  true;
        BAIDU_GATE = "gate_baidu";
        SPFORUM_GATE = "gate_spforum";
        GATE_159 = "gate_159";
        Map<String, String> map = new HashMap<String, String>();
        map.put("m.ttshu.com", BAIDU_GATE);
        map.put("skybl.cn", BAIDU_GATE);
        map.put("wap.hjsm.net", BAIDU_GATE);
        map.put("wap.laifu.org", BAIDU_GATE);
        map.put("wap.txdzs.com", BAIDU_GATE);
        map.put("wap.chinaren.com", BAIDU_GATE);
        
        map.put("wap.zhulang.com", GATE_159);
        map.put("wap.bobantang.cn", GATE_159);
        
        
        map.put("wap.ccb.com", "http://m.ccb.com");
        map.put("wap.cpdyj.com", "http://m.cpdyj.com/");
        map.put("wap.dili360.com", "http://m.dili360.com/");
        map.put("wap.tianya.cn", "http://m.tianya.cn/");
        map.put("wap.sina.com.cn", "http://3g.sina.com.cn/");
        map.put("wap.sina.com", "http://3g.sina.com.cn");
        
        gateMap = map;
        // The gate template comes from the "gate" preference, with a default that contains
        // %target%. gatePrefix is everything before the first "?". A template without "?" makes
        // indexOf return -1, and substring then throws.
        gateUrl = BrowserPreferences.getInstance().getString("gate", "http://gate.baidu.com/tc?from=1090q&src=%target%");
        gatePrefix = gateUrl.substring(0, gateUrl.indexOf("?"));
    }
    
    public final String rewrite(String originalUrl){
        // A URL that already starts with gatePrefix is left alone, so a gate URL is never wrapped
        // a second time.
        boolean useGate = originalUrl.startsWith(gatePrefix)?false:isGatedHost(originalUrl);
        if(useGate){
            String spStr = gateMap.get(currentHost);
            if(BAIDU_GATE.equals(spStr)){
                // Template gate: %target% is replaced with the escaped URL, and the result is
                // trimmed.
                originalUrl = gateUrl.replace("%target%", encodeTarget(originalUrl)).trim();
            }else if(SPFORUM_GATE.equals(spStr)){
                // This gate kind appends the URL unescaped after "?".
                originalUrl = "http://w2w.spforum.net/?" + originalUrl;
            }else if(GATE_159.equals(spStr)){
                // This gate kind passes the escaped URL as the url parameter.
                originalUrl = "http://w.159.com/Index.aspx?url=" + encodeTarget(originalUrl);
            }else{
                // Hosts without a gate map straight to their mobile site
                originalUrl = spStr;
            }
        }
        return originalUrl;
    }
    
    /**
     * Escapes only & and #, so the target's own query and fragment stay inside the gate parameter.
     * For example, "a?x=1&y=2#t" becomes "a?x=1%26y=2%23t". All other characters pass through
     * unchanged.
     */
    private static String encodeTarget(String url){
        return url.replace("&", "%26").replace("#", "%23");
    }
    
    /**
     * Returns false for javascript: URLs and for malformed URLs. Neither case touches currentHost,
     * so it keeps the previous host.
     */
    private boolean isGatedHost(String url){
        boolean gated = false;
        if(!url.startsWith("javascript:")){
            try{
                URL urlObject = new URL(url);
                // The host is lowercased with the default locale and trimmed, so gateMap keys must
                // be lowercase.
                currentHost = urlObject.getHost().toLowerCase(Locale.getDefault()).trim();
                gated = gateMap.containsKey(currentHost);
            }catch(MalformedURLException e){
                e.printStackTrace();
            }
        }
        return gated;
    }
   
}
