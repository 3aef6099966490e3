package com.minovan.plugin;

import android.app.Activity;
import android.webkit.WebChromeClient;

import com.minovan.iexternalinterface.ILoadingView;
import com.minovan.iexternalinterface.IPluginListener;

/**
 * Stand-in for the Laya engine's show module (outside this program): the chrome client of the
 * view the game plays in, bound to the activity that shows it.
 */
public class LayaShowModule extends WebChromeClient {
	private final Activity m_activity;

	public LayaShowModule(Activity activity, ILoadingView loadingView, IPluginListener pluginListener) {
		m_activity = activity;
	}

	Activity getActivity() {
		return m_activity;
	}
}
