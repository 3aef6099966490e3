/*
 * A pull-to-refresh news list built on a ListView, with a footer that shows load-more progress and
 * an item layout animation. Pull-down is allowed only at the top of the list, with an adapter set
 * and no refresh running; pull-up never is. Footer state 1 hides the footer, 2 shows a progress
 * bar, 3 means all loaded and 4 means failed. States 3 and 4 style the footer as a retry button,
 * while 1 and 2 give it the load-more click. The result methods toast the outcome, then clear the
 * adapter's busy flag and end any active refresh.
 */
package com.mx.syremex.navigation.reader;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.readmode.PullToRefreshBase;

public class PullToRefreshNewsView extends PullToRefreshBase {
	/**
	 * Set in createContentView. It has no initializer, so a value stored while the base
	 * constructor runs is not overwritten by field initialization.
	 */
	private View footerView;
	/**
	 * Footer state from 1 to 4, as applied by setLoadMoreState; it starts at 1, hidden.
	 */
	int loadMoreState = 1;
	/**
	 * Bound to the looper of the thread that builds the view; resetState posts its delayed
	 * RefreshTask here.
	 */
	private Handler handler = new Handler();
	ReaderCallback loadMoreListener;

	int preloadCount = 5;

	/**
	 * State 2 is set before older items are asked for, so canStartPull then rejects repeated calls
	 * until the state changes. loadMoreListener must already be set.
	 */
	static void loadMore(PullToRefreshNewsView view) {
		if (view.canStartPull()) {
			view.setLoadMoreState(2);
			view.loadMoreListener.onStop();
		}
	}

	@Override
	protected final View createContentView(Context context) {
		ListView refView = new ListView(context);
		// #00000000 is fully transparent, so no cache colour is painted over the list background
		// while scrolling.
		refView.setCacheColorHint(Color.parseColor("#00000000"));
		footerView = View.inflate(getContext(), R.layout.mx_reader_list_foot,
				null);
		// The footer is added before any adapter is set, so the ListView wraps the adapter in a
		// HeaderViewListAdapter, which getNewsAdapter unwraps.
		refView.addFooterView(footerView);
		refView.setDivider(null);
		refView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		// item加载动画
		Animation anim =
				AnimationUtils.loadAnimation(getContext(), R.anim.loadmore_item_anim);
		anim.setDuration(300);
		anim.setInterpolator(new AccelerateInterpolator(0.5f));
		LayoutAnimationController animController =
				new LayoutAnimationController(anim);
		animController.setOrder(LayoutAnimationController.ORDER_NORMAL);
		// Each item starts 0.4 of the 300 ms animation, that is 120 ms, after the previous one.
		animController.setDelay(0.4f);
		refView.setLayoutAnimation(animController);
		refView.setOnScrollListener(new NewsScrollListener(this));

		return refView;
	}

	public PullToRefreshNewsView(Context context) {
		super(context, 1);

		((ListView) contentView)
				.setOnItemClickListener(new NewsItemClickListener(this));
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setOnRefreshListener(new PullRefreshListener(this));
		updateTheme();
	}

	/**
	 * Hides the footer and drops the reference. After this, setLoadMoreState only stores the
	 * state, because its switch runs only while footerView is set.
	 */
	public final void beginRefresh() {
		footerView.setVisibility(View.GONE);
		footerView = null;
	}

	/**
	 * Recomputes the list's scrollbar offset, range and extent. With smooth scrollbars each item
	 * counts 100 units, otherwise one. It returns whether the list can still scroll up (direction
	 * < 0) or down (direction >= 0).
	 */
	public static boolean canScrollInDirection(ListView _this, int direction) {
		int position, count = 0, firstPosition = _this.getFirstVisiblePosition();
		if (firstPosition < 0
				|| (_this.getChildCount()) <= 0) {
			position = 0;
		} else {
			if (!_this.isSmoothScrollbarEnabled()) {
				count = _this.getCount();
				// Coarse offset without smooth scrollbars: 20 items, 4 children and first position
				// 5 give (4/2+5)/20*4+5 = 6.4, truncated to 6.
				position =
						(int) ((float) (firstPosition == 0 ? 0
								: firstPosition + _this.getChildCount() == count ? count
										: _this.getChildCount() / 2 + firstPosition)
								/ count * _this.getChildCount() + firstPosition);
			} else {
				View view = _this.getChildAt(0);
				final int top = view.getTop();
				int height = view.getHeight();
				if (height > 0) {
					// Offset in hundredths of an item plus the hidden part of the first child.
					// First position 3 with a 200-pixel child whose top is -50 gives 300+25 = 325,
					// before the scrollY term.
					position =
							Math.max(firstPosition
									* 100
									- (top * 100)
									/ height
									+ (int) ((float) _this.getScrollY()
											/ _this.getHeight() * _this.getCount()
											* 100), 0);
				} else {
					position = 0;
				}
			}
		}

		int last = 0;
		if (_this.isSmoothScrollbarEnabled()) {
			// Range is every item at 100 units, widened by any scrollY overscroll.
			last = Math.max(_this.getCount() * 100, 0);
			if (_this.getScrollY() != 0) {
				last += Math.abs((int) ((float) _this.getScrollY()
						/ _this.getHeight() * _this.getCount() * 100));
			}
		} else {
			last = _this.getCount();

		}

		int extraOffset;
		count = _this.getChildCount();
		if (count > 0) {
			if (_this.isSmoothScrollbarEnabled()) {
				// Visible extent in hundredths: 5 children give 500. A first child of 200 pixels
				// with top -50 takes off 25. A last child of 100 pixels reaching 40 pixels past
				// the bottom takes off 40, leaving 435.
				extraOffset = 100 * count;
				View firstChild = _this.getChildAt(0);
				int firstHeight = firstChild.getHeight();
				if (firstHeight > 0) {
					extraOffset += (firstChild.getTop() * 100) / firstHeight;
				}
				View lastChild = _this.getChildAt(count - 1);
				int lastHeight = lastChild.getHeight();
				if (lastHeight > 0) {
					extraOffset -= (lastChild.getBottom() - _this.getHeight()) * 100 / lastHeight;
				}
			} else {
				extraOffset = 1;
			}
		} else {
			extraOffset = 0;
		}

		// Range minus extent is the largest reachable offset.
		last -= extraOffset;
		boolean result;
		// Example with 10 smooth items, all 5 visible children whole: last = 1000-500 = 500.
		// Offset 0 with direction -1 gives false, meaning the list is at its top. Direction 1
		// needs an offset of at least 499 to be false.
		if (last == 0 || direction < 0 && position <= 0
				|| direction >= 0 && position >= last - 1) {
			result = false;
		} else {
			result = true;// 可以滚动的，就交给ListView处理。
		}
		return result;
	}

	@Override
	protected final void resetState() {
		// defer the reset while the scroll animation is still running
		final Boolean isScrolling = isScrollAnimating();
		String scrollLog = "isScrolling:" + isScrolling;
		if (!isScrolling) {
			super.resetState();
		} else {
			handler.postDelayed(new RefreshTask(this), 200);
		}
	}

	@Override
	protected final boolean isReadyToPullDown() {
		// Direction -1 asks whether the list can still scroll up, so pull-down begins only at the
		// first row.
		return !canScrollInDirection((ListView) contentView, -1)
				&& getNewsAdapter() != null && !isRefreshing();
	}

	@Override
	protected final boolean isReadyToPullUp() {
		return false;
	}

	protected final boolean canStartPull() {
		// State 2 means a load is already in flight, so a second one is refused; a missing or
		// empty adapter also refuses.
		return getNewsAdapter() != null && getNewsAdapter().getCount() > 0
				&& loadMoreState != 2;
	}

	public final void setLoadMoreListener(ReaderCallback callback) {
		loadMoreListener = callback;
	}

	public final void setNewsAdapter(ReaderCursorAdapter adapter) {
		((ListView) contentView).setAdapter(adapter);
	}

	/**
	 * Unwraps the HeaderViewListAdapter that the footer makes the ListView create. It returns null
	 * without a content view, without that wrapper, or when the wrapped adapter is another type.
	 */
	public final ReaderCursorAdapter getNewsAdapter() {
		final HeaderViewListAdapter headerViewListAdapter =
				contentView != null && ((ListView) contentView).getAdapter() instanceof HeaderViewListAdapter ? (HeaderViewListAdapter) ((ListView) contentView)
						.getAdapter()
						: null;
		return headerViewListAdapter != null
				&& headerViewListAdapter.getWrappedAdapter() instanceof ReaderCursorAdapter ? (ReaderCursorAdapter) headerViewListAdapter
				.getWrappedAdapter()
				: null;
	}

	/**
	 * The state is always stored, but footer views change only while footerView is set, and a
	 * state outside 1 to 4 changes nothing visible.
	 */
	final void setLoadMoreState(int state) {
		loadMoreState = state;
		String stateLog = "mLoadMoreState:" + loadMoreState;
		final View stateView = footerView;
		String viewLog = "stateView:" + stateView;
		if (stateView != null) {
			switch (state) {
				case 3:
					stateView.findViewById(R.id.progressBar)
							.setVisibility(View.GONE);
					((TextView) stateView.findViewById(R.id.label))
							.setText(R.string.pull_to_refresh_loadall);
					updateFooterStyle(true);
					stateView.setVisibility(View.VISIBLE);
					break;
				case 2:
					stateView.findViewById(R.id.progressBar)
							.setVisibility(View.VISIBLE);
					((TextView) stateView.findViewById(R.id.label))
							.setText(R.string.pull_to_refresh_loading);
					updateFooterStyle(false);
					stateView.setVisibility(View.VISIBLE);
					break;
				case 4:
					stateView.findViewById(R.id.progressBar)
							.setVisibility(View.GONE);
					((TextView) stateView.findViewById(R.id.label))
							.setText(R.string.pull_to_refresh_load_failed);
					updateFooterStyle(true);
					stateView.setVisibility(View.VISIBLE);
					break;
				case 1: // gone
					updateFooterStyle(false);
					stateView.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * True means the gesture was taken. Either a refresh is already running with refresh enabled,
	 * or one is started and then reported through loadMoreListener.onStart. Disabled touch or no
	 * listener gives false.
	 */
	public final boolean tryLoadMore() {
		if (!isTouchEnabled()) {
			return false;
		} else if (isRefreshing() && isRefreshEnabled()) {
			return true;
		} else if (loadMoreListener != null) {
			startRefresh();
			loadMoreListener.onStart();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Needs an adapter to be set, since getNewsAdapter returns null otherwise.
	 */
	private void resetAfterError() {
		getNewsAdapter().setBusy(false);
		cancelRefreshIfActive();
	}

	/**
	 * With the network ready the toast says there is no more data, otherwise that there is no
	 * network. Then the footer enters failed state 4, which shows the retry button.
	 */
	public final void showNetworkError() {
		BrowserConfig.getInstance();
		if (BrowserConfig.isNetworkReady()) {
			Toast.makeText(getContext(), R.string.no_more_data, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(getContext(), R.string.bookmarks_no_network_error,
					Toast.LENGTH_SHORT).show();
		}
		setLoadMoreState(4);
	}

	public final void showNoMore() {
		setLoadMoreState(3);
	}

	public final void hideLoadMore() {
		setLoadMoreState(1);
		getNewsAdapter().notifyDataSetChanged();
	}

	/**
	 * Same toasts as showNetworkError, but it ends the refresh instead of changing the footer.
	 */
	public final void onLoadError() {
		BrowserConfig.getInstance();
		if (BrowserConfig.isNetworkReady()) {
			Toast.makeText(getContext(), R.string.no_more_data, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(getContext(), R.string.bookmarks_no_network_error,
					Toast.LENGTH_SHORT).show();
		}
		resetAfterError();
	}

	public final void onLoadEmpty() {
		Toast.makeText(getContext(), R.string.mx_reader_no_new_info,
				Toast.LENGTH_SHORT).show();
		resetAfterError();
	}

	/**
	 * Formats unreadCount into the new-items toast, ends the refresh and redraws the list.
	 */
	public final void animateScrollTo(int unreadCount) {
		Toast.makeText(getContext(),
				getResources().getString(R.string.mx_reader_new_info_loaded, unreadCount),
				Toast.LENGTH_SHORT).show();
		resetAfterError();
		getNewsAdapter().notifyDataSetChanged();
	}

	/**
	 * True gives the bordered look and the retry click, false the borderless look and the
	 * load-more click. Night mode picks the pressed drawables in both cases.
	 */
	private void updateFooterStyle(boolean isFailedState) {
		if (isFailedState) {
			if (BrowserPreferences.getInstance().nightMode) {
				footerView.findViewById(R.id.layout).setBackgroundResource(
						R.drawable.mx_reader_list_load_btn_border_pressed);
			} else {
				footerView.findViewById(R.id.layout).setBackgroundResource(
						R.drawable.mx_reader_list_load_btn_border);
			}
			footerView.setOnClickListener(retryClickListener);
		} else {
			if (BrowserPreferences.getInstance().nightMode) {
				footerView.findViewById(R.id.layout).setBackgroundResource(
						R.drawable.mx_reader_list_load_nobtn_border_pressed);
			} else {
				footerView.findViewById(R.id.layout).setBackgroundResource(
						R.drawable.mx_reader_list_load_nobtn_border);
			}
			footerView.setOnClickListener(loadMoreClickListener);
		}

	}

	View.OnClickListener retryClickListener = new RetryClickListener(this);

	View.OnClickListener loadMoreClickListener = new LoadMoreClickListener(this);

	/**
	 * In night mode the footer is also restyled with the retry drawable and the load-more click
	 * before the view's own background is set.
	 */
	@Override
	public void setBackgroundResource(int resId) {
		if (BrowserPreferences.getInstance().nightMode) {
			footerView.findViewById(R.id.layout).setBackgroundResource(
					R.drawable.mx_reader_retry);
			footerView.setOnClickListener(loadMoreClickListener);
		}
		super.setBackgroundResource(resId);
	}

	/**
	 * Applies the night or day colour to the list, its cache hint and the footer, redraws any
	 * adapter, then reapplies the current footer state so its drawables match the mode.
	 */
	public final void updateTheme() {
		int id;
		if (BrowserPreferences.getInstance().nightMode) {
			id = getResources().getColor(R.color.news_listview_background_night);
			((ListView) contentView).setCacheColorHint(id);
			((ListView) contentView).setBackgroundColor(id);
			if (footerView != null) {
				footerView.setBackgroundColor(id);
			}
		} else {
			id = getResources().getColor(R.color.news_listview_background);
			((ListView) contentView).setCacheColorHint(id);
			((ListView) contentView).setBackgroundColor(id);
			if (footerView != null) {
				footerView.setBackgroundColor(id);
			}
		}
		if (getNewsAdapter() != null) {
			getNewsAdapter().notifyDataSetChanged();
		}
		setLoadMoreState(loadMoreState);
	}
}
