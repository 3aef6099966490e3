/*
 * Turns message 0 into a call to the layout's applyWeather, passing the Integer in obj first, then
 * arg2, then arg1. Other messages are ignored.
 */
package com.mx.syremex.weather;

import android.os.Handler;
import android.os.Message;

final class LayoutHandler extends Handler {
    final MxWeatherLayout layout;

    LayoutHandler(MxWeatherLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                // LayoutSizeWaiter puts the width in arg1 and the height in arg2, so applyWeather
                // receives (what, height, width).
                this.layout.applyWeather(((Integer) message.obj).intValue(), message.arg2, message.arg1);
                return;
            default:
                return;
        }
    }
}
