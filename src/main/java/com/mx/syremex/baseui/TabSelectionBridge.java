/*
 * Implements TabSelectionListener by forwarding each selected index to the panel's tab strip.
 */
package com.mx.syremex.baseui;

final class TabSelectionBridge
  implements TabSelectionListener
{
  final TabPanel panel;

  TabSelectionBridge(TabPanel tabPanel)
  {
    this.panel = tabPanel;
  }

  @Override
  public final void onTabSelected(int index)
  {
    this.panel.tabStrip.selectTab(index);
  }
}
