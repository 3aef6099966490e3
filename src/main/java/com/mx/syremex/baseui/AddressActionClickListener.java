/*
 * Handles a click by recording an analytics action, then asking the address panel's callback to
 * stop, but only when a callback is set.
 */
package com.mx.syremex.baseui;

import android.view.View;

import com.mx.syremex.statistics.AnalyticsTracker;

final class AddressActionClickListener
  implements View.OnClickListener
{
  final AddressPanel panel;

  AddressActionClickListener(AddressPanel addressPanel)
  {
    this.panel = addressPanel;
  }

  @Override
  public final void onClick(View view)
  {
    AnalyticsTracker.getInstance();
    AnalyticsTracker.recordAction();
    AddressPanelCallback callback = this.panel.getCallback();
    if (callback != null)
      callback.onStop();
  }
}
