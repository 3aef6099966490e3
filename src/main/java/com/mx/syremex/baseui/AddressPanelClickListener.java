package com.mx.syremex.baseui;

import android.view.View;

/**
 * Passes each click to two panel helpers, access$5300 first and then access$3400.
 */
final class AddressPanelClickListener
  implements View.OnClickListener
{
  final AddressPanel panel;

  AddressPanelClickListener(AddressPanel addressPanel)
  {
    this.panel = addressPanel;
  }

  @Override
  public final void onClick(View view)
  {
    AddressPanel.access$5300(this.panel, view);
    AddressPanel.access$3400(view);
  }
}
