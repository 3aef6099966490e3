/*
 * Holds the device ids, type and screen name of one transfer; only the sender id is set at
 * construction, and the other fields start null and are protected so package code sets them
 * directly.
 */
package com.mx.syremex.cloud;

final class DataObject {

    DataObject(String fromDeviceId) {
        screenName = null;
        destDeviceId = null;
        type = null;
        this.fromDeviceId = fromDeviceId;
        screenName = null;
    }

    @Override
    public final String toString() {
        // Labels fields with m-prefixed names, so log output does not match the field names.
        return "DataObject [mDestDeviceId=" + destDeviceId + ", mType=" + type + ", mFromDeviceId=" + fromDeviceId + ", mScreenName=" + screenName + "]";
    }

    protected String destDeviceId;
    protected String fromDeviceId;
    protected String screenName;
    protected String type;
}
