/*
 * Holds the dialog it was created for and dismisses that same dialog on any click, without
 * changing any other state.
 */
package com.mx.syremex.weather;

import android.view.View;

/**
 * Cancel button handler: closes the dialog.
 */
final class NoOpClickListener implements View.OnClickListener {
  final WeatherSearchDialog owner;

  NoOpClickListener(WeatherSearchDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v)
  {
    owner.dismiss();
  }
}
