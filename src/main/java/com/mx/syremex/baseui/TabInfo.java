/*
 * Pairs a tab title with the tab panel it belongs to.
 */
package com.mx.syremex.baseui;

final class TabInfo
{
  final TabPanel tabPanel;
  String title;

  TabInfo(TabPanel panel, String title)
  {
    this.tabPanel = panel;
    this.title = title;
  }
}
