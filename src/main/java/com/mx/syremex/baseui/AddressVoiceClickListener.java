/*
 * Handles a click on an address panel button: when BrowserConfig.isTablet10() holds it only sends
 * one fixed command, otherwise it shows the command menu under the button and sends another.
 */
package com.mx.syremex.baseui;

import android.view.View;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.syremex.statistics.StatisticsManager;

final class AddressVoiceClickListener
  implements View.OnClickListener
{
  final AddressPanel panel;

  AddressVoiceClickListener(AddressPanel addressPanel)
  {
    this.panel = addressPanel;
  }

  @Override
  public final void onClick(View view)
  {
    StatisticsManager.getInstance().collectUiButton(2, 7);
    BrowserConfig.getInstance();
    if (BrowserConfig.isTablet10())
    {
      this.panel.commandHandler.handleCommand(32925, null);
      return;
    }
    // The menu is reloaded before its background is set and it is shown, in that order.
    this.panel.loadCommandMenu();
    this.panel.menuPopup.setSingleItemBackground(R.drawable.com_mx_browser_over_action_bg);
    this.panel.menuPopup.showAsDropDown(view);
    this.panel.commandHandler.handleCommand(33030, null);
  }
}
