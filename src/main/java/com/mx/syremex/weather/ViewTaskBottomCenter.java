package com.mx.syremex.weather;

import com.mx.braretro.MxAsyncTask;

/**
 * A task that only runs fetchChinaCityId on the view.
 */
final class ViewTaskBottomCenter extends MxAsyncTask {
    final MxWeatherView view;

    ViewTaskBottomCenter(MxWeatherView view) {
        super(8388659);
        this.view = view;
    }

    @Override
    protected final void execute() {
        this.view.fetchChinaCityId();
    }
}
