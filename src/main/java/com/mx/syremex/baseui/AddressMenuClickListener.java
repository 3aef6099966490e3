/*
 * On click, closes the address panel's menu, then passes a fixed command id to the panel's command
 * handler.
 */
package com.mx.syremex.baseui;

import android.view.View;

final class AddressMenuClickListener
  implements View.OnClickListener
{
  final AddressPanel panel;

  AddressMenuClickListener(AddressPanel addressPanel)
  {
    this.panel = addressPanel;
  }

  @Override
  public final void onClick(View view)
  {
    this.panel.dismissMenu();
    this.panel.commandHandler.handleCommand(33029, null);
  }
}
