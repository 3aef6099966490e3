/*
 * Handles a click by recording an analytics action and a button statistic, then asking the address
 * panel's callback to reload when one is set.
 */
package com.mx.syremex.baseui;

import android.view.View;

import com.mx.syremex.statistics.AnalyticsTracker;
import com.mx.syremex.statistics.StatisticsManager;

final class AddressSearchClickListener
  implements View.OnClickListener
{
  final AddressPanel panel;

  AddressSearchClickListener(AddressPanel addressPanel)
  {
    this.panel = addressPanel;
  }

  @Override
  public final void onClick(View view)
  {
    AnalyticsTracker.getInstance();
    AnalyticsTracker.recordAction();
    StatisticsManager.getInstance().collectUiButton(2, 6);
    AddressPanelCallback callback = this.panel.getCallback();
    if (callback != null)
      callback.onReload();
  }
}
