/*
 * Drag callbacks for the reader grid. onItemPicked locks scrolling, starts the drag on the home
 * view if there is one, hides the picked cell and enters edit mode. onItemMoved reorders
 * sectionIds, renumbers positions, refreshes the grid after 100 ms and saves positions in the
 * background. onDragFinished restores the scroll lock saved at pick time and unhides the cell.
 */
package com.mx.syremex.navigation.reader;

import com.mx.syremex.navigation.DragEventListener;
import com.mx.syremex.navigation.MxBrowserHomeView;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.braretro.TaskExecutor;

/**
 * 拖动回调
 */
final class ReaderDragListener implements DragEventListener {

	ReaderDragListener(MxReaderQuickdialClientView readerView) {
		this.view = readerView;
		mSavedDragFlag = BrowserPreferences.getInstance().scrollLocked;
	}

	@Override
	public void onItemMoved(int from, int to) {
		// Indices past the last section, such as the add cell's slot, are clamped: with three
		// sections a drop on 3 becomes 2.
		if (from != to) {
			if (to >= MxReaderQuickdialClientView.sectionIds.size()) {
				to = MxReaderQuickdialClientView.sectionIds.size() - 1;
			}
			if (from >= MxReaderQuickdialClientView.sectionIds.size()) {
				from = MxReaderQuickdialClientView.sectionIds.size() - 1;
			}

			view.adapter.setHiddenPosition(to);

			// Remove, then insert, e.g. [a, b, c] moved from 0 to 2 gives [b, c, a].
			String cid = MxReaderQuickdialClientView.sectionIds.remove(from);
			MxReaderQuickdialClientView.sectionIds.add(to, cid);

			for (int i = 0; i < MxReaderQuickdialClientView.sectionIds.size(); i++) {
				String name = MxReaderQuickdialClientView.sectionIds.get(i);
				SectionData rfc = view.sectionDataMap.get(name);
				// Every id in sectionIds needs an entry in sectionDataMap at this point.
				rfc.position = i;
			}

			view.handler.postDelayed(new ReaderAdapterNotifier(this), 100);
			TaskExecutor.getInstance().execute(new ReaderPositionSaver(this));
		}
	}

	@Override
	public void onItemPicked(int pos) {
		// Saved on each pick so that onDragFinished restores the value from before this drag.
		mSavedDragFlag = BrowserPreferences.getInstance().scrollLocked;
		BrowserPreferences.getInstance().scrollLocked = true;
		MxBrowserHomeView homeView = homeView();
		if (homeView != null) {
			homeView.onDragBegin();
			homeView.setCanPerformGesture(!true);
		}
		view.adapter.setHiddenPosition(pos);
		// A long press also shows the delete badges until the next tap.
		view.editMode = true;

		String msg = "onDragBegin is working dragPosition: " + pos;
		BrowserPreferences.dragging=true;
	}

	@Override
	public void onDragFinished() {
		MxBrowserHomeView homeView = homeView();
		if (homeView != null) {
			homeView.onDragEnd();
			homeView.setCanPerformGesture(true);
		}
		BrowserPreferences.getInstance().scrollLocked = mSavedDragFlag;

		this.view.adapter.setHiddenPosition(-1);
		BrowserPreferences.dragging=!true;
	}
	
	// The home page whose pager holds the grid; null on mx://reader opened on its own.
	private MxBrowserHomeView homeView() {
		return view.getParent() instanceof MxBrowserHomeView.MxViewPager
				? ((MxBrowserHomeView.MxViewPager) view.getParent()).homeView : null;
	}

	final MxReaderQuickdialClientView view;
	private boolean mSavedDragFlag;
}
