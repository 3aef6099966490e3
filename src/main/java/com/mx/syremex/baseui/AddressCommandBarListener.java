/*
 * Backs a popup menu that sends each chosen item's id to the address panel's command handler with
 * no extra argument, then records a UI statistic for that id.
 */
package com.mx.syremex.baseui;

import android.view.ViewGroup;

import com.mx.syremex.statistics.StatisticsManager;
import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxMenuItem;

final class AddressCommandBarListener extends MenuPopup
{
  final AddressPanel panel;

  AddressCommandBarListener(AddressPanel addressPanel, ViewGroup group, int layoutId)
  {
    super(group, null, layoutId);
    this.panel = addressPanel;
  }

  @Override
  protected final void onItemSelected(MxMenuItem item)
  {
    // The command runs first, so the statistic is still collected after handleCommand returns.
    this.panel.commandHandler.handleCommand(item.getId(), null);
    StatisticsManager.getInstance().collectUiByCommand(17, item.getId());
  }
}
