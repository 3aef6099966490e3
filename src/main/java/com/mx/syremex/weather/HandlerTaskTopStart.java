package com.mx.syremex.weather;

import com.mx.braretro.MxAsyncTask;

/**
 * The task for message 6, which runs fetchChinaWeather, the Chinese-locale path of NetworkCheckTask.
 */
final class HandlerTaskTopStart extends MxAsyncTask {
    final WeatherHandler weatherHandler;

    HandlerTaskTopStart(WeatherHandler handler) {
        super(8388659);
        this.weatherHandler = handler;
    }

    @Override
    protected final void execute() {
        this.weatherHandler.view.fetchChinaWeather();
    }
}
