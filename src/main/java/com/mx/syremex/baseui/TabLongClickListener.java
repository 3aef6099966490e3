/*
 * Handles a long press on a tab: with a panel callback it resets the widget's tabs, and only a
 * press on the strip's current tab also resets the callback and consumes the event.
 */
package com.mx.syremex.baseui;

import android.view.View;

final class TabLongClickListener
  implements View.OnLongClickListener
{
  final TabPanel.TabWidget tabWidget;

  TabLongClickListener(TabPanel.TabWidget widget)
  {
    this.tabWidget = widget;
  }

  @Override
  public final boolean onLongClick(View view)
  {
    if (this.tabWidget.panel.callback != null)
    {
      this.tabWidget.resetTabs();
      View currentView = this.tabWidget.panel.tabStrip.getCurrentView();
      if ((currentView != null) && (currentView == view))
      {
        this.tabWidget.panel.callback.reset();
        return true;
      }
    }
    return false;
  }
}
