/*
 * Reacts to the start and end of a quick-dial drag, reported through LoadListener's onLoadStarted
 * and onLoadFinished. On start it remembers the scroll-lock preference, sets the global dragging
 * flag, forces scroll lock and turns off gestures on the parent home view. On finish it restores
 * these from the remembered value, keeps the scroll offset and refreshes the grid. The two calls
 * are meant to come in pairs, since finish restores whatever start captured.
 */
package com.mx.syremex.navigation;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.StatisticsManager;

final class DragStateListener implements LoadListener {
    final MxQuickDialDragLayer dragLayer;
    private boolean wasScrollLocked;

    DragStateListener(final MxQuickDialDragLayer dragLayer) {
        super();
        this.dragLayer = dragLayer;
        // Set here too, so onLoadFinished restores the current preference even if onLoadStarted
        // never ran first.
        this.wasScrollLocked = BrowserPreferences.getInstance().scrollLocked;
    }

    @Override
    public final void onLoadStarted() {
        this.wasScrollLocked = BrowserPreferences.getInstance().scrollLocked;
        BrowserPreferences.dragging = true;
        BrowserPreferences.getInstance().scrollLocked = true;
        BrowserConfig.getInstance();
        if (BrowserConfig.isTablet10()) {
            // When isTablet10 holds, the drag layer's parent is the home view itself; otherwise it
            // is an MxViewPager that holds the home view, and a different parent would fail the
            // cast.
            final MxBrowserHomeViewTablet10 homeView = (MxBrowserHomeViewTablet10)this.dragLayer.getParent();
            homeView.doLockInSomeState(true);
            homeView.setCanPerformGesture(false);
        }
        else {
            final MxBrowserHomeView homeView = ((MxBrowserHomeView.MxViewPager)this.dragLayer.getParent()).homeView;
            homeView.onDragBegin();
            homeView.setCanPerformGesture(false);
        }
        // Records the drag start with the statistics manager.
        StatisticsManager.getInstance().collectUiButton(14, 2);
    }

    @Override
    public final void onLoadFinished() {
        BrowserConfig.getInstance();
        if (BrowserConfig.isTablet10()) {
            final MxBrowserHomeViewTablet10 homeView = (MxBrowserHomeViewTablet10)this.dragLayer.getParent();
            // Puts the home view's lock back to what it was before the drag, not simply unlocked.
            homeView.doLockInSomeState(this.wasScrollLocked);
            homeView.setCanPerformGesture(true);
        }
        else {
            final MxBrowserHomeView homeView = ((MxBrowserHomeView.MxViewPager)this.dragLayer.getParent()).homeView;
            homeView.onDragEnd();
            homeView.setCanPerformGesture(true);
        }
        BrowserPreferences.dragging = false;
        BrowserPreferences.getInstance().scrollLocked = this.wasScrollLocked;
        // Keeps the scroll offset at drag end in the layer's savedScrollY.
        this.dragLayer.savedScrollY = this.dragLayer.getScrollView().getScrollY();
        // A drag that changed data gets an immediate refresh and marks the quick dial as modified;
        // the flag is cleared so the next drag starts from false. Otherwise only a posted refresh
        // runs.
        if (this.dragLayer.dataChanged) {
            this.dragLayer.scheduleRefresh(false, 0L);
            this.dragLayer.dataChanged = false;
            QuickDialManager.getInstance();
            QuickDialManager.markModified();
        }
        else {
            this.dragLayer.postRefresh();
        }
        // The workspace mode changes only once every item is ready.
        if (this.dragLayer.isAllItemsReady()) {
            this.dragLayer.workspace.setMode(100000);
        }
    }
}
