package com.mx.syremex.weather;

import com.mx.syremex.BrowserConfig;
import com.mx.braretro.AsyncTask2;

/**
 * Picks the load path by locale, running access$8000 for a Chinese locale and access$8200 for any
 * other.
 */
final class NetworkCheckTask extends AsyncTask2 {
    final WeatherLoadCallback owner;

    NetworkCheckTask(WeatherLoadCallback callback) {
        super(8388659);
        this.owner = callback;
    }

    @Override
    protected final void execute2() {
        if (BrowserConfig.getInstance().isChineseLocale()) {
            MxWeatherView.access$8000(this.owner.view);
        } else {
            MxWeatherView.access$8200(this.owner.view);
        }
    }
}
