/*
 * Activity that asks the user to rate the app. shouldShowVote checks whether the prompt applies,
 * and showVoteDialog passes a VoteFlagChecker to the background executor. onCreate chooses the
 * layout from voteStyle and wires both buttons to onClick. A click or the back key queues a
 * VoteStatusUpdater on the task executor; the first button also opens this app's market page.
 * isVoted keeps a vote flag, fetched from the stats URL, in preferences.
 */
package com.mx.syremex;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.AnalyticsTracker;
import com.mx.syremex.util.PooledHttpClient;
import com.mx.common.ChannelUtils;
import com.mx.common.MarketUtils;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.TaskExecutor;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;

public class VoteDialogActivity extends Activity implements OnClickListener {
	
	private static final String PREFS_KEY_ISVOTED = "browser_is_voted";

	private static final String TO_VOTE_TAG_PREFIX = "vote_dialog_to_vote_"; //评分点击标识
	
	private static final String DIALOG_TAG_PREFIX = "vote_dialog_"; //对话显示tag
	
	private VoteStyle voteStyle;

	// 已活跃10天以上且尚未评分时才提示评分
	static boolean shouldShowVote(Context context) {
		// Because of short-circuit order, the possible network call in isVoted runs only after the
		// cheaper checks pass.
		return ChannelUtils.isVoteEnabled() && MarketUtils.hasMarket(context)
				&& BrowserPreferences.getInstance().getInt("browser_active_total_days", 0) >= 10 && !isVoted();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.voteStyle = VoteStyle.STYLE_RATING;
		
		AnalyticsTracker.getInstance();
		String showTag = DIALOG_TAG_PREFIX + this.voteStyle;
		AnalyticsTracker.logShow();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// setFinishOnTouchOutside exists only from API 11, so older versions skip it. Where it
		// runs, a tap outside the window does not close the prompt.
		if (BrowserConfig.sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
		
		int layoutId = R.layout.dialog_vote;
		switch (this.voteStyle) {
		
		case STYLE_GPLUS:
			layoutId = R.layout.dialog_vote_gplus;
			break;
			
		case STYLE_RATING:
		default:
			break;
		}
		setContentView(layoutId);
		
		// 如果是google plus方案， 则显示图片
		if (this.voteStyle == VoteStyle.STYLE_GPLUS) {
			//1显示图片: 用ImageSpan填充内容
			String descr = getString(R.string.dialog_vote_gplus_descr);
			Drawable imageOfRating = getResources().getDrawable(R.drawable.gplus_vote_tag);
			CharSequence textContent = applyImageSpans(descr, imageOfRating, "\\[image\\]");
			//2应用填充好图片的内容
			((TextView) findViewById(R.id.text)).setText(textContent);
		}
		findViewById(R.id.button1).setOnClickListener(this);//五星评分
		findViewById(R.id.button2).setOnClickListener(this);
	}

	
	/**
	 * Places the drawable over each regex match. For "Tap [image] now", it covers the 7 characters
	 * of [image]. On any exception the input is returned unchanged.
	 */
	private static CharSequence applyImageSpans(CharSequence charSequence, Drawable drawableWithBounds, String pattern) {
		CharSequence result = null;
		try {
			SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
			Matcher m = Pattern.compile(pattern).matcher(charSequence);
			// ImageSpan draws at the drawable's bounds, so they are set to its intrinsic size
			// first.
			drawableWithBounds.setBounds(0, 0, drawableWithBounds.getIntrinsicWidth(), drawableWithBounds.getIntrinsicHeight());
			while (m.find()) {
				// Every match shares this one drawable instance.
				ssb.setSpan(new ImageSpan(drawableWithBounds), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			result = ssb;
		} catch (Exception e) {
			result = charSequence;
		}
		
		return result;
	}

	private void requestVote() {
		TaskExecutor.getInstance().execute(new VoteStatusUpdater(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also queues the status update, and super still handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			requestVote();
		}
		return super.onKeyDown(keyCode, event);
	}

	static boolean isVoted() {
		// -1 means nothing is cached yet; any other stored value skips the network.
		int isVoted = BrowserPreferences.getInstance().getInt(PREFS_KEY_ISVOTED, -1);
		String votedStatusTips = "isVoted votedStatus = " + isVoted;
		if (-1 == isVoted) {
			String statsResult= "";
			try {
				statsResult = new PooledHttpClient().getContent(BrowserConfig.statsUrl, 0);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty or failed response counts as voted, so no prompt is shown, nothing is
			// cached, and the next call fetches again.
			if (TextUtils.isEmpty(statsResult)) {
				return true;
			}
			try {
				// Non-digits are removed first, so "voted: 0\n" becomes "0". A body with no
				// digits, or too many for an int, fails to parse, and the -1 is cached.
				isVoted = Integer.parseInt(statsResult.replaceAll("\\D+", "").replaceAll("\r", "").replaceAll("\n", "").trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			BrowserPreferences.getInstance().putInt(PREFS_KEY_ISVOTED, isVoted);
		}
		// Only 0 means not voted; 1, -1 and every other value return true.
		return 1 == isVoted ? true : 0 != isVoted ? true : false;
	}

	public static void showVoteDialog(Activity activity) {
		// Returns at once; VoteFlagChecker runs on the background executor.
		BackgroundExecutor.getInstance().execute(new VoteFlagChecker(activity));
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		AnalyticsTracker.getInstance();
		String clickTag = TO_VOTE_TAG_PREFIX + this.voteStyle;
		AnalyticsTracker.logClick();
		// Only the first button opens the market listing for this app's package; both buttons then
		// queue the update and finish.
		if (R.id.button1 == resId) {
			MarketUtils.openMarket(getApplicationContext(), "com.android.vending", getApplicationContext().getPackageName());
		}
		requestVote();
		finish();
	}

}
