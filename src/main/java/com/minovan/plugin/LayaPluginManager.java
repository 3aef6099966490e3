/*
 * A lazily created singleton in front of one PluginProxy for the Laya plugin. initialize has to
 * run first: it loads the JS configuration, builds the LayaShowModule from the activity, loading
 * view and listener, and hands it to a new proxy. Every other method forwards to that proxy, which
 * stays null until initialize runs.
 */
package com.minovan.plugin;

import android.app.Activity;
import android.content.res.Configuration;

import com.minovan.iexternalinterface.ILoadingView;
import com.minovan.iexternalinterface.IPluginListener;
import com.minovan.util.JsConfig;

import org.json.JSONObject;

public class LayaPluginManager {

	PluginProxy m_pluginProxy = null;
	private static LayaPluginManager _instance = null;
	
	LayaShowModule m_webchromeClient;
	
	public static LayaPluginManager getInstance() {
		if (_instance == null) {
			_instance = new LayaPluginManager();
		}
		return _instance;
	}
	
	public boolean initialize(Activity activity, ILoadingView loadingView, IPluginListener pluginListener, JSONObject config) {
		JsConfig.getInstance().LoadConfigJs(config);
		
		m_webchromeClient = new LayaShowModule(activity, loadingView, pluginListener);		
		// The proxy gets the application context rather than the Activity.
		m_pluginProxy = new PluginProxy(activity.getApplicationContext(),m_webchromeClient);
		return true;
	}
	
	public void setFullScreen(boolean fullScreen){
		m_pluginProxy.setFullScreen(fullScreen);
	}
	
	public void setScreenOrientation(String screenOrientation){
		m_pluginProxy.setScreenOrientation(screenOrientation);
	}
	
	public void setOption(String optionType, String values){
		m_pluginProxy.setOption(optionType, values);
	}
	
	public void start(String startParams){
		m_pluginProxy.start(startParams);
	}
	
	public void onPause(){
		m_pluginProxy.onPause();
	}
	
	public void onResume(){
		m_pluginProxy.onResume();
	}
	public void onDestroy(){
		// Destroying the host maps to the proxy's exit.
		m_pluginProxy.exit();
	}	
	public void onConfigurationChanged(Configuration newConfig){
		m_pluginProxy.onConfigurationChanged(newConfig);;
	}
}
