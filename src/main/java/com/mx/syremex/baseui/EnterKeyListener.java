package com.mx.syremex.baseui;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener
  implements View.OnKeyListener
{
  final AddressPanel panel;

  EnterKeyListener(AddressPanel addressPanel)
  {
    this.panel = addressPanel;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    boolean handled;
    switch (keyCode)
    {
    // 66 is KEYCODE_ENTER. The key action is not checked, so both key down and key up submit a
    // search.
    case 66:
      this.panel.submitSearch();
      handled = true;
      break;
    default:
      handled = false;
      break;
    }
    return handled;
  }
}
