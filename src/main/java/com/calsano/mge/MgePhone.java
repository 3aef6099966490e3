/*
 * Returns the device id that GameSettingsManager gives for the context passed at construction.
 */
package com.calsano.mge;

import android.content.Context;

public class MgePhone {
    private final Context mContext;

    public MgePhone(Context context) {
        mContext = context;
    }

    public String getDeviceId() {
        return GameSettingsManager.getDeviceId(mContext);
    }
}
