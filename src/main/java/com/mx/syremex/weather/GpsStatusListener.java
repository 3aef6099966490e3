package com.mx.syremex.weather;

import android.location.GpsStatus;

final class GpsStatusListener implements GpsStatus.Listener {
    final MxWeatherView view;

    GpsStatusListener(MxWeatherView view) {
        this.view = view;
    }

    @Override
    public final void onGpsStatusChanged(int event) {
        switch(event) {
            // Only event 4, GpsStatus.GPS_EVENT_SATELLITE_STATUS, runs lookupLastKnownLocation, and every
            // other event is ignored.
            case 4:
                this.view.lookupLastKnownLocation();
            default:
        }
    }
}
