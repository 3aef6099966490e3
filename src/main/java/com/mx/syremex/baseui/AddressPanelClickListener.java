package com.mx.syremex.baseui;

import android.view.View;

/**
 * Focuses the editor on each click, then shows the soft keyboard for the clicked view.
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
    this.panel.editorHolder.getEditor().requestFocus();
    AddressPanel.showInput(view);
  }
}
