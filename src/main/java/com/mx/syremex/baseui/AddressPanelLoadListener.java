package com.mx.syremex.baseui;

import android.view.ViewGroup;

import com.mx.syremex.statistics.StatisticsManager;
import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxMenuItem;

/**
 * Popup menu that passes the selected item to access$5400 on the panel, then logs it.
 */
final class AddressPanelLoadListener extends MenuPopup
{
  final AddressPanel panel;

  AddressPanelLoadListener(AddressPanel addressPanel, ViewGroup group, int layoutId)
  {
    super(group, null, layoutId);
    this.panel = addressPanel;
  }

  @Override
  protected final void onItemSelected(MxMenuItem item)
  {
    AddressPanel.access$5400(this.panel, item);
    StatisticsManager.getInstance().collectUiButton(2, 5);
  }
}
