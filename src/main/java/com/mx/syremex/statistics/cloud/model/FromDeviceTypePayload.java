/*
 * Payload for "download" requests. Besides the source device and an integer response, it writes
 * "type" again, which replaces the base class's entry with the same value.
 */
package com.mx.syremex.statistics.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class FromDeviceTypePayload extends CloudTaskPayload {
    public String fromDevice;
    public int response;

    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("from_device", this.fromDevice);
            json.put("type", this.type);
            json.put("response", this.response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
