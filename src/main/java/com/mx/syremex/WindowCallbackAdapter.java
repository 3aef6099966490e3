/*
 * Receives tab-manager callbacks and turns them into browser activity actions: opening, selecting
 * and closing tabs, opening saved items, and dismissing the guide page. Tab changes go through the
 * activity and its view manager first. The tab panel, when present, is updated afterwards to
 * match.
 */
package com.mx.syremex;

import com.mx.syremex.multiwindow.TabManagerListener;
import com.mx.syremex.guide.inner.GuideManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.StatisticsManager;
import com.mx.syremex.util.AppUtils;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.HistoryGroup;

final class WindowCallbackAdapter implements TabManagerListener {
    final MxBrowserActivity activity;
    
    WindowCallbackAdapter(MxBrowserActivity activity) {
        this.activity = activity;
    }        
    
    @Override
    public void onNewWindow() {
        StatisticsManager.getInstance().collectUiByCommand(3, 32927);
        
        // At or above maxTabCount a dialog is shown instead of a new tab; the memory check can
        // raise that limit.
        if (activity.getViewManager().getGroupCount() >= MxBrowserActivity.maxTabCount) {
            activity.showDialog(1);
        } else {
            // If tip 32 has not been shown, it is marked before the home page opens, and the
            // gesture tip is toggled about 100 ms later on the background executor.
            boolean gesture = GuideTipManager.getInstance().isTipShown(32);
            if (!gesture) {
                GuideTipManager.getInstance().markGestureTip();
            }            
            
            activity.openHome("http://m.home.example", true);
            
            if (!gesture) {
                BackgroundExecutor.getInstance().postDelayed(new BrowserResetTask(this),
                                         100L);
            }
        }
    }
    
    
    @Override
    public void onSelectWindowItem(HistoryGroup group) {
        int index = activity.getViewManager().indexOfGroup(group);
        String s = " onSelectWindowItem:index:" + index;
        // An index of -1 means the group is not in the view manager, so nothing is switched.
        if (index == -1) {
            return;
        }
        activity.switchToTab(index, false);
        
        if (activity.tabPanel != null) {
            activity.tabPanel.selectTab(index);
        }
    }
    
    @Override
    public void onCloseWindowItem(HistoryGroup group, boolean close) {
        // After closing, the view manager's active index is always switched to. The panel re-shows
        // the returned index only when close is false.
        int index = activity.closeWindow(group);
        if (activity.tabPanel != null) {
            if (!close) {
                activity.tabPanel.showTab(index, true);
            }
        }
        activity.switchToTab(activity.getViewManager().getActiveIndex(), false);
    }    
    
    @Override
    public void onCloseAllWindows() {
        // Tabs are closed before the panel is reset, and onTabsChanged runs after both.
        activity.closeAllTabs();
        if (activity.tabPanel != null) {
            activity.tabPanel.reset();
        }
        activity.onTabsChanged();
        StatisticsManager.getInstance().collectUiByCommand(3, 32928);
    }
    
    @Override
    public void onOpenItem(int from, long to) {
        // Sources 5 and 3 go to openItem, 6 goes to openFolderItem, and any other value goes to
        // openLinkItem; to is passed through unchanged.
        if (from == 5 || from == 3) {
            activity.openItem(from, to);
        } else if (from == 6) {
            activity.openFolderItem(to);
        } else {
            activity.openLinkItem(to);
        }
    }

    @Override
    public void onDismissGuide() {
        // Only when a guide page exists is fullscreen reapplied from the complete-mode preference,
        // before the page is destroyed and removed from the main frame.
        if (GuideManager.getInstance().hasPage()) {
            AppUtils.applyFullScreen(activity, BrowserPreferences.getInstance().completeMode);
            GuideManager.getInstance().destroyPage();
            GuideManager.getInstance().removePage(activity.getMainFrame());
        }
    }
}
