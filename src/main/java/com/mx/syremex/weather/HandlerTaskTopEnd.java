package com.mx.syremex.weather;

import com.mx.braretro.MxAsyncTask;

/**
 * The task for message 0, which runs fetchWoeid on the handler's view.
 */
final class HandlerTaskTopEnd extends MxAsyncTask {
    final WeatherHandler weatherHandler;

    HandlerTaskTopEnd(WeatherHandler handler) {
        super(8388661);
        this.weatherHandler = handler;
    }

    @Override
    protected final void execute() {
        this.weatherHandler.view.fetchWoeid();
    }
}
