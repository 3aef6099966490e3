/*
 * Handles messages for the tab panel: a message with what 256 switches the tab strip to the index
 * in arg1, and other messages are ignored.
 */
package com.mx.syremex.baseui;

import android.os.Handler;
import android.os.Message;

final class TabMessageHandler extends Handler
{
  final TabPanel panel;

  TabMessageHandler(TabPanel tabPanel)
  {
    this.panel = tabPanel;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 256:
      this.panel.tabStrip.setCurrentTab(message.arg1, false, true);
      break;
    default:
      break;
    }
  }
}
