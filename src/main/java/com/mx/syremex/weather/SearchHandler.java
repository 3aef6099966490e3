package com.mx.syremex.weather;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Only what 0 is handled: it replaces the result list's items with the places of a remote search
 * (arg1 the count, obj the results), re-enables the list and refreshes it.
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
      this.owner.adapter.items.clear();
      this.owner.parsePlaces(message.arg1, (JSONObject) message.obj);
      this.owner.cityList.setEnabled(true);
      this.owner.adapter.notifyDataSetChanged();
    }
  }
}
