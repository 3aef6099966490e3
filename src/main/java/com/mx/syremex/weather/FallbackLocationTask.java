package com.mx.syremex.weather;

import com.mx.braretro.MxAsyncTask;

/**
 * Locates the device by its IP address when no location provider has a fix.
 */
final class FallbackLocationTask extends MxAsyncTask {
    final MxWeatherView view;

    FallbackLocationTask(MxWeatherView view) {
        super(8388664);
        this.view = view;
    }

    @Override
    protected final void execute() {
        this.view.fetchGeoIpLocation();
    }
}
