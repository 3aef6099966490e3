package com.mx.syremex.weather;

import com.mx.braretro.MxAsyncTask;

/**
 * A task that only runs fetchWoeid, as HandlerTaskTopEnd does, but with another code.
 */
final class ViewTaskBottomEnd extends MxAsyncTask {
    final MxWeatherView view;

    ViewTaskBottomEnd(MxWeatherView view) {
        super(8388662);
        this.view = view;
    }

    @Override
    protected final void execute() {
        this.view.fetchWoeid();
    }
}
