/*
 * Copies the first fix into the weather view and marks the location resolved; unless the user has
 * chosen a city, it then submits a ViewTaskBottomEnd to the shared TaskExecutor. The three
 * provider callbacks do nothing.
 */
package com.mx.syremex.weather;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.mx.braretro.TaskExecutor;

/**
 * Takes the first fix of a requested location update and looks up its woeid.
 */
final class WeatherLocationListener implements LocationListener {
    final MxWeatherView view;

    WeatherLocationListener(MxWeatherView view) {
        this.view = view;
    }

    @Override
    public final void onLocationChanged(Location location) {
        view.longitude = location.getLongitude();
        view.latitude = location.getLatitude();
        view.locationResolved = true;
        // Unregistering at once means later fixes never overwrite the stored coordinates.
        view.locationManager.removeUpdates(this);
        if (!view.userSelected) {
            TaskExecutor.getInstance().submit(new ViewTaskBottomEnd(view));
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
}
