package com.mx.syremex.weather;

import com.mx.braretro.MxAsyncTask;

/**
 * The task for message 1, which runs fetchOverseasWeather, the non-Chinese path of NetworkCheckTask.
 */
final class HandlerTaskBottomStart extends MxAsyncTask {
    final WeatherHandler weatherHandler;

    HandlerTaskBottomStart(WeatherHandler handler) {
        super(8388663);
        this.weatherHandler = handler;
    }

    @Override
    protected final void execute() {
        this.weatherHandler.view.fetchOverseasWeather();
    }
}
