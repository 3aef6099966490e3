/*
 * Records one tab's index, selected flag and position, along with the tab widget it belongs to;
 * the constructor sets all of them.
 */
package com.mx.syremex.baseui;

final class TabItem
{
  final TabPanel.TabWidget tabWidget;
  public int index;
  public boolean selected;
  public int position;

  public TabItem(TabPanel.TabWidget widget, int index, boolean selected, int position)
  {
    this.tabWidget = widget;
    this.index = -1;
    this.index = index;
    this.selected = selected;
    this.position = position;
  }
}
