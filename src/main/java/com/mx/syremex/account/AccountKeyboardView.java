/*
 * Builds the keyboard-aware account view: it inflates a KeyboardLayout, hooks its keyboard events
 * to a listener that scrolls the inner ScrollView, and turns off accessibility on one child
 * through LoginProtector before adding the layout.
 */
package com.mx.syremex.account;

import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.mx.oblevia.LoginProtector;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;

final class AccountKeyboardView extends MxClientView
{
  final AccountActivity activity;

  public AccountKeyboardView(AccountActivity activity, MxActivity mxActivity)
  {
    super(mxActivity);
    this.activity = activity;
    KeyboardLayout keyLayout = (KeyboardLayout)LayoutInflater.from(activity.getBaseContext()).inflate(2130968601, null);
    ScrollView scrollView = (ScrollView)keyLayout.findViewById(2131493003);
    // Wired before the layout is added, so the first keyboard event already has a listener.
    keyLayout.setKeyboardListener(new ScrollOnKeyboardListener(this, activity, scrollView, keyLayout));
    LoginProtector.getInstance().disableAccessibility(keyLayout.findViewById(2131493007));
    addView(keyLayout);
  }
}
