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
    // Only key down submits; key up is consumed too, so one press submits once.
    case KeyEvent.KEYCODE_ENTER:
      if (event.getAction() == KeyEvent.ACTION_DOWN)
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
