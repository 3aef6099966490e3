/*
 * Backs a popup menu that forwards each chosen item's id as a command to the address panel's
 * command handler, with no extra argument.
 */
package com.mx.syremex.baseui;

import android.view.ViewGroup;

import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxMenuItem;

final class AddressNavCommandListener extends MenuPopup
{
  final AddressPanel panel;

  AddressNavCommandListener(AddressPanel addressPanel, ViewGroup group, int layoutId)
  {
    super(group, null, layoutId);
    this.panel = addressPanel;
  }

  @Override
  protected final void onItemSelected(MxMenuItem item)
  {
    this.panel.commandHandler.handleCommand(item.getId(), null);
  }
}
