/*
 * Runs after each edit of the address editor: it notifies the panel, refreshes the clear button,
 * resets the hint and icon on empty text, updates the search mode and refreshes the dropdown.
 */
package com.mx.syremex.baseui;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mx.syremex.AutoCompleteTextEditor;

final class AddressTextWatcher
  implements TextWatcher
{
  final AutoCompleteTextEditor editor;
  final AddressPanel panel;

  AddressTextWatcher(AddressPanel addressPanel, AutoCompleteTextEditor textEditor)
  {
    this.panel = addressPanel;
    this.editor = textEditor;
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
    this.panel.onInputChanged(editable);
    this.panel.updateClearButton();
    // On empty text the hint shows, the icon clears and emptyInput becomes true; nonempty text
    // leaves all three as they were.
    if (editable.length() == 0)
    {
      this.panel.hintView.setVisibility(View.VISIBLE);
      this.panel.setIcon((Bitmap)null);
      this.panel.resetIcon();
      this.panel.emptyInput = true;
    }
    // Search mode and dropdown update on every edit, empty or not.
    this.panel.updateSearchMode(editable);
    this.editor.refreshDropDown();
  }
}
