/*
 * start() ignores its argument and loads the "url" option into a JavaScript-enabled WebView. The
 * context and configuration changes are ignored, and setFullScreen(false) changes nothing.
 */
package com.minovan.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Laya engine (outside this program). It runs no Laya runtime: start() plays the
 * game's "url" option in a plain web view, in the show module's activity.
 */
public class PluginProxy {
	private final LayaShowModule m_module;
	private final Map<String, String> m_options = new HashMap<String, String>();
	private WebView m_view;

	public PluginProxy(Context context, LayaShowModule module) {
		m_module = module;
	}

	public void setFullScreen(boolean fullScreen) {
		if (fullScreen) {
			m_module.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void setScreenOrientation(String screenOrientation) {
		m_module.getActivity().setRequestedOrientation("landscape".equalsIgnoreCase(screenOrientation)
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void setOption(String optionType, String values) {
		m_options.put(optionType, values);
	}

	public void start(String startParams) {
		Activity activity = m_module.getActivity();
		m_view = new WebView(activity);
		m_view.getSettings().setJavaScriptEnabled(true);
		m_view.setWebChromeClient(m_module);
		m_view.loadUrl(m_options.get("url"));
		activity.setContentView(m_view);
	}

	public void onPause() {
		if (m_view != null) {
			m_view.onPause();
		}
	}

	public void onResume() {
		if (m_view != null) {
			m_view.onResume();
		}
	}

	public void exit() {
		if (m_view != null) {
			m_view.destroy();
			m_view = null;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}
}
