/*
 * Lazily created single holder of an enabled flag; every getInstance call after the first returns
 * the same object.
 */
package com.mx.syremex.statistics.cloud;

public final class CloudStatsState {
    private static CloudStatsState instance;
    public boolean enabled;

    private CloudStatsState() {
    }

    public static CloudStatsState getInstance() {
        if (instance == null) {
            instance = new CloudStatsState();
        }
        return instance;
    }
}
