/*
 * Opens an OAuth page for a third-party login and records the button use; the locale picks which
 * URL and request-token command are used.
 */
package com.mx.syremex.account;

import android.view.View;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.statistics.StatisticsManager;

final class SinaFacebookLoginListener implements View.OnClickListener {
	final AccountActivity activity;

	SinaFacebookLoginListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// A locale tag containing "zh-cn" selects the first URL and command pair; every other
		// locale gets the second.
		if (BrowserConfig.getInstance().getLocaleTagInstance().contains("zh-cn")) {
			AccountActivity.openOAuthPage(this.activity, "http://m.portal.example",
					"SinaWeiBoRequestToken");
			// Records button 19 with option 1 here and option 3 in the other branch; these sit
			// beside options 2 and 4 from QqTwitterLoginListener.
			StatisticsManager.getInstance().collectUiButton(19, 1);
		} else {
			AccountActivity.openOAuthPage(this.activity, "http://sns.user.account.example/v1/request_token?command=",
					"FacebookRequestToken");
			StatisticsManager.getInstance().collectUiButton(19, 3);
		}
	}
}
