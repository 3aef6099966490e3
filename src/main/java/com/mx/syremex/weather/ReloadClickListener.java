package com.mx.syremex.weather;

import android.view.View;

/**
 * Does the same as the other click listeners here and runs showCitySelectDialog.
 */
final class ReloadClickListener implements View.OnClickListener {
    final MxWeatherView view;

    ReloadClickListener(MxWeatherView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        this.view.showCitySelectDialog();
    }
}
