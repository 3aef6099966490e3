/*
 * Wraps one inflated scrolling layout in a client view and keeps a reference to the account
 * activity that built it.
 */
package com.mx.syremex.account;

import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;

final class AccountSecondaryView extends MxClientView
{
  final AccountActivity activity;

  public AccountSecondaryView(AccountActivity activity, MxActivity mxActivity)
  {
    super(mxActivity);
    this.activity = activity;
    // Inflated with no parent and then added as a child; the cast throws if the layout's root is
    // not a ScrollView.
    addView((ScrollView)LayoutInflater.from(activity.getBaseContext()).inflate(2130968607, null));
  }
}
