/*
 * Reacts to keyboard events from KeyboardLayout by scrolling its ScrollView to the input field,
 * and ignores every code except 3.
 */
package com.mx.syremex.account;

import android.widget.ScrollView;

final class ScrollOnKeyboardListener
  implements KeyboardActionListener
{
  final AccountActivity activity;
  final KeyboardLayout layout;
  final AccountKeyboardView keyboardView;
  final ScrollView scrollView;

  ScrollOnKeyboardListener(AccountKeyboardView keyboardView, AccountActivity activity, ScrollView scrollView, KeyboardLayout layout)
  {
    this.keyboardView = keyboardView;
    this.activity = activity;
    this.scrollView = scrollView;
    this.layout = layout;
  }

  @Override
  public final void onKeyboardAction(int code)
  {
    switch (code)
    {
    // Any code other than 3 returns here; code 3 leaves the switch and falls through to the post
    // below.
    default:
      return;
    case 3:
    }
    // Posted rather than run at once, so the scroll happens after the current keyboard callback
    // has finished.
    this.scrollView.post(new ScrollToInputRunnable(this));
  }
}
