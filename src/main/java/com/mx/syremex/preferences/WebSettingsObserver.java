/*
 * Copies browser preferences onto one WebSettings instance whenever the observed
 * BrowserPreferences notifies its observers. The update reads instance fields of the preferences
 * object and several static fields of BrowserPreferences. It also writes the static userAgent back
 * after passing it through UserAgentManager.appendMxUa, so later updates start from the extended
 * string. Some settings are fixed regardless of preferences, and extra settings from an optional
 * WebSettingsConfig are applied last.
 */
package com.mx.syremex.preferences;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.UserAgentManager;
import com.mx.syremex.multiplesdk.WebSettingsConfig;
import com.mx.common.ReflectionException;
import com.mx.common.ReflectionUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 用于更新WebSettings属性
 * */
public final class WebSettingsObserver implements Observer{
	
	private WebSettings settings;

    WebSettingsObserver(WebSettings settings) {
        this.settings = settings;
    }
	
	@Override
	public final void update(Observable observable, Object data) {
		// Throws ClassCastException if this observer is registered on any other kind of
		// Observable.
		BrowserPreferences settingsPref = (BrowserPreferences) observable;
		WebSettings mSettings = settings;
		mSettings.setLayoutAlgorithm(settingsPref.layoutAlgorithm);
		mSettings.setUserAgentString(BrowserPreferences.userAgent);
		
		String userAgent = BrowserPreferences.userAgent;
		// A null or empty stored agent falls back to the agent string these settings currently
		// hold, before the suffix is appended.
		if(TextUtils.isEmpty(userAgent)) {
			userAgent = mSettings.getUserAgentString();
		}
		
		UserAgentManager.getInstance();
		userAgent = UserAgentManager.appendMxUa(userAgent);
		BrowserPreferences.userAgent = userAgent;
		
       
		mSettings.setUserAgentString(userAgent);
		
		mSettings.setUseWideViewPort(settingsPref.useWideViewPort);
	    
		mSettings.setLoadsImagesAutomatically(settingsPref.loadsImages);
        try {
        	mSettings.setJavaScriptEnabled(settingsPref.javascriptEnabled);
        } catch (NullPointerException e) { //忽略空指针异常
        }

        mSettings.setBuiltInZoomControls(true);  //缩放功能

        mSettings.setJavaScriptCanOpenWindowsAutomatically(settingsPref.javaScriptCanOpenWindowsAutomatically);

        mSettings.setDefaultTextEncodingName(settingsPref.defaultTextEncodingName);

        mSettings.setMinimumFontSize(BrowserPreferences.minimumFontSize);

        mSettings.setMinimumLogicalFontSize(BrowserPreferences.minimumLogicalFontSize);

        mSettings.setDefaultFontSize(BrowserPreferences.defaultFontSize);

        mSettings.setDefaultFixedFontSize(BrowserPreferences.defaultFixedFontSize);

        boolean navdump = settingsPref.navDump;

        // setNavDump is called by reflection only on SDK levels below 17. A reflection failure is
        // printed and the rest of the update continues.
        if (BrowserConfig.sdkInt < 17)
			try {
				ReflectionUtil.invokeMethod(mSettings, "setNavDump", new Class[] { boolean.class }, new Object[] { Boolean.valueOf(navdump) });
			} catch (ReflectionException e) {
				e.printStackTrace();
			}
        
        // Above SDK 14 the textZoom percentage is used; otherwise the older textSize value
        // applies.
        if (BrowserConfig.sdkInt > 14) {
          mSettings.setTextZoom(BrowserPreferences.textZoom);
        } else {
        	mSettings.setTextSize(BrowserPreferences.textSize);
        }
        
        mSettings.setLightTouchEnabled(settingsPref.lightTouchEnabled);

        mSettings.setSaveFormData(settingsPref.saveFormData);
        mSettings.setSavePassword(settingsPref.savePassword);
        mSettings.setNeedInitialFocus(false);
        mSettings.setSupportMultipleWindows(false);

        mSettings.setAllowFileAccess(true);
        
        // Applied last, so its values override any setting made above.
        WebSettingsConfig webSettingsConfig = settingsPref.webSettingsConfig;
        if(webSettingsConfig != null) {
        	webSettingsConfig.applySettings(mSettings);
        }
		
	}

}
