/*
 * Handles a click on an address panel button by closing the editor's suggestion dropdown, then
 * acting on the panel's search mode.
 */
package com.mx.syremex.baseui;

import android.view.View;

import com.mx.syremex.AutoCompleteTextEditor;

final class AddressDropdownClickListener
  implements View.OnClickListener
{
  final AddressPanel panel;

  AddressDropdownClickListener(AddressPanel addressPanel)
  {
    this.panel = addressPanel;
  }

  @Override
  public final void onClick(View view)
  {
    ((AutoCompleteTextEditor)this.panel.editorHolder.getEditor()).dismissDropDown();
    AddressPanelCallback callback = this.panel.getCallback();
    // With no callback nothing more happens, even in mode 0, which submits through the panel; mode
    // 1 goes back, mode 2 searches, and other modes do nothing.
    if (callback != null)
      switch (this.panel.searchMode)
      {
      case 0:
        this.panel.submitSearch();
        break;
      case 1:
        callback.onBack();
        break;
      case 2:
        callback.onSearch();
        break;
      default:
        break;
      }
  }
}
