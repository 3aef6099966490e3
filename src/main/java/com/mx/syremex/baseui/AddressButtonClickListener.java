package com.mx.syremex.baseui;

import android.view.View;

import com.mx.syremex.R;
import com.mx.syremex.statistics.StatisticsManager;

final class AddressButtonClickListener
  implements View.OnClickListener
{
  final AddressPanel panel;

  AddressButtonClickListener(AddressPanel addressPanel)
  {
    this.panel = addressPanel;
  }

  @Override
  public final void onClick(View view)
  {
    StatisticsManager.getInstance().collectUiButton(2, 7);
    // The engine list is reloaded before the popup background is set and the popup is shown under
    // the button.
    this.panel.loadEngineMenu();
    this.panel.urlPopup.setSingleItemBackground(R.drawable.com_mx_browser_dropdown_over_bg);
    this.panel.urlPopup.showAsDropDown(view);
  }
}
