/*
 * Tracks page changes in the local reader's ViewPager. On selection it reports the page being
 * left, moves activity.currentPosition and marks the new item read in the background once per
 * position. It also switches which WebView is running. When scrolling stops it commits a changed
 * position. In offline mode it counts drags on the first or last page to show a toast or close the
 * activity.
 */
package com.mx.syremex.navigation.reader;

import com.mx.syremex.R;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.mx.braretro.BackgroundExecutor;

final class ReaderPageChangeListener implements ViewPager.OnPageChangeListener {

	final RssNewsReaderActivity.ReaderForLocalClientView view;
	
	ReaderPageChangeListener(RssNewsReaderActivity.ReaderForLocalClientView view) {
		this.view = view;
	}
	
	@Override
	public final void onPageSelected(int position) {
		// currentPosition still holds the old page at this point, so this is the item being left;
		// it must be read before the update below.
		ReaderItem itemObj = view.pagerAdapter.getItem(view.activity.currentPosition);
		view.onPageLeft(itemObj);

		view.activity.currentPosition = position;
		RssNewsReaderActivity.updateNavigation(view.activity);
		itemObj = view.pagerAdapter.getItem(position);
		String log = "onPageSelected: position: " + position + "  title: "
				+ (itemObj != null ? itemObj.title + " infoType: " + itemObj.infoType : "null");

		// readPositions keeps the read mark to one per position, so revisiting a page does not
		// submit another task.
		if (itemObj != null && !view.activity.readPositions.contains(position)) {
			BackgroundExecutor.getInstance().execute(new ReadTrackTask(this, itemObj));
			view.activity.readPositions.add(position);
		}

		ReaderItemLayout readerItem = itemObj != null
				? (ReaderItemLayout) view.viewPager.findViewWithTag(itemObj.viewTag) : null;
		if (readerItem != null) {
			// pauseTimers and resumeTimers act on all WebViews at once, so the resumeTimers call
			// below undoes this pause while only the old view stays paused.
			if (view.currentWebView != null) {
				view.currentWebView.onPause();
				view.currentWebView.pauseTimers();
			}

			view.currentWebView = readerItem.webView;
			if (view.currentWebView != null) {
				view.currentWebView.onResume();
				view.currentWebView.resumeTimers();

				String webViewLog = "webview.hashcode=" + view.currentWebView.hashCode();
				// Tells the activity whether this page's WebView is at its first history entry.
				view.activity.setAtFirstHistoryPage(!view.currentWebView.canGoBack());
			}
		}

		view.onPageShown(position);
		view.activity.onPageChanged();
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Navigation is refreshed on every scroll callback, not only on selection.
		RssNewsReaderActivity.updateNavigation(view.activity);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		String log = "onPageScrollStateChanged," + state + ","
				+ RssNewsReaderActivity.edgeDragCount + ",mPosition="
				+ view.activity.currentPosition;
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// An idle state commits only when the page differs from the one recorded when the drag
			// (state 1) began.
			if (view.activity.lastPosition != view.activity.currentPosition) {
				view.activity.commitPosition();
				view.activity.lastPosition = view.activity.currentPosition;
			}
		} else if (1 == state) {
			view.activity.lastPosition = view.activity.currentPosition;
		}
		// edgeDragCount is a static counter on the activity. Example: from -1, a drag at an edge
		// page makes it 0 and the idle that follows shows the mxreader_first_page toast. Another
		// drag without settling makes it 1, and the next idle commits and finishes. Any settle
		// resets it to -1.
		if (view.activity.offline
				&& (view.activity.currentPosition == 0 || view.activity.currentPosition == view.pagerAdapter.getCount() - 1)) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				RssNewsReaderActivity.edgeDragCount++;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
				RssNewsReaderActivity.edgeDragCount = -1;
			} else if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (RssNewsReaderActivity.edgeDragCount == 0) {
					Toast.makeText(view.getContext(), R.string.mxreader_first_page, Toast.LENGTH_LONG)
							.show();
				} else if (RssNewsReaderActivity.edgeDragCount > 0) {
					view.activity.commitPosition();
					view.activity.finish();
				}
			}
		}
	}
}
