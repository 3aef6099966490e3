package com.mx.syremex.weather;

import android.os.Handler;
import android.os.Message;

/**
 * Only what 0 is handled: it re-enables the result list and refreshes it.
 */
final class SearchHandler extends Handler {
  final WeatherSearchDialog owner;

  SearchHandler(WeatherSearchDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
      this.owner.cityList.setEnabled(true);
      this.owner.adapter.notifyDataSetChanged();
    }
  }
}
