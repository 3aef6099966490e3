/*
 * Opens an OAuth page for a third-party login and records the button use; the locale picks which
 * URL and request-token command are used.
 */
package com.mx.syremex.account;

import android.view.View;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.statistics.StatisticsManager;

final class QqTwitterLoginListener implements View.OnClickListener {
	final AccountActivity activity;

	QqTwitterLoginListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// A locale tag containing "zh-cn" selects the first URL and command pair; every other
		// locale gets the second.
		if (BrowserConfig.getInstance().getLocaleTagInstance().contains("zh-cn")) {
			AccountActivity.openOAuthPage(this.activity, "http://m.portal.example",
					"QQWeiBoRequestTokenV2");
			// Records button 19 with option 2 here and option 4 in the other branch, so the
			// statistics tell the two logins apart.
			StatisticsManager.getInstance().collectUiButton(19, 2);
		} else {
			AccountActivity.openOAuthPage(this.activity, "http://sns.user.account.example/v1/request_token?command=",
					"TwitterRequestToken");
			StatisticsManager.getInstance().collectUiButton(19, 4);
		}
	}
}
