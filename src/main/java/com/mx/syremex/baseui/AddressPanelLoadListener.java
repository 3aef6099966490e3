package com.mx.syremex.baseui;

import android.view.ViewGroup;

import com.mx.syremex.statistics.StatisticsManager;
import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxMenuItem;

/**
 * Popup menu that makes the selected item the panel's search engine, then logs it.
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
    this.panel.selectEngine(item);
    StatisticsManager.getInstance().collectUiButton(2, 5);
  }
}
