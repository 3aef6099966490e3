package com.mx.syremex.weather;

import android.view.View;

/**
 * Like every click listener here, this only runs showCitySelectDialog on the view.
 */
final class RetryClickListener implements View.OnClickListener {
    final MxWeatherView view;

    RetryClickListener(MxWeatherView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        this.view.showCitySelectDialog();
    }
}
