package com.mx.syremex.weather;

import android.view.View;

/**
 * Does the same as the other click listeners here and runs showCitySelectDialog.
 */
final class ShareClickListener implements View.OnClickListener {
    final MxWeatherView view;

    ShareClickListener(MxWeatherView weatherView) {
        this.view = weatherView;
    }

    @Override
    public final void onClick(View clicked) {
        this.view.showCitySelectDialog();
    }
}
