/*
 * Handles a tap on a tab: tapping the already selected tab calls the panel callback's selectTab
 * and logs a statistic, while tapping another only informs the widget's selection listener, if
 * any.
 */
package com.mx.syremex.baseui;

import android.view.View;

import com.mx.syremex.statistics.StatisticsManager;

final class TabClickListener
  implements View.OnClickListener
{
  final TabPanel.TabWidget tabWidget;

  TabClickListener(TabPanel.TabWidget widget)
  {
    this.tabWidget = widget;
  }

  @Override
  public final void onClick(View view)
  {
    int index = this.tabWidget.indexOfChild(view);
    if (this.tabWidget.selectedIndex == index)
    {
      this.tabWidget.panel.callback.selectTab(index);
      StatisticsManager.getInstance().collectUiButton(1, 1);
      return;
    }
    if (this.tabWidget.selectionListener != null)
      this.tabWidget.selectionListener.onTabSelected(index);
  }
}
