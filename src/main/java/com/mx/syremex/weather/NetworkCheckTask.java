package com.mx.syremex.weather;

import com.mx.syremex.BrowserConfig;
import com.mx.braretro.MxAsyncTask;

/**
 * Picks the load path by locale, running fetchChinaWeather for a Chinese locale and fetchOverseasWeather for any
 * other.
 */
final class NetworkCheckTask extends MxAsyncTask {
    final WeatherLoadCallback owner;

    NetworkCheckTask(WeatherLoadCallback callback) {
        super(8388659);
        this.owner = callback;
    }

    @Override
    protected final void execute() {
        if (BrowserConfig.getInstance().isChineseLocale()) {
            this.owner.view.fetchChinaWeather();
        } else {
            this.owner.view.fetchOverseasWeather();
        }
    }
}
