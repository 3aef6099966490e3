/*
 * Declares host callbacks for a tab panel: per-index closability, selecting and showing tabs, plus
 * hide and reset.
 */
package com.mx.syremex.baseui;

public abstract interface TabPanelCallback
{
  public abstract boolean isTabClosable(int index);

  public abstract void selectTab(int index);

  public abstract void hide();

  public abstract void reset();

  public abstract void showTab(int index, boolean animate);
}
