/*
 * Payload for "send" requests. It adds the target device under "to_device" and a boolean response,
 * where the upload payload uses an integer.
 */
package com.mx.syremex.statistics.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToDevicePayload extends CloudTaskPayload {
    public boolean response;
    public String toDevice;

    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("to_device", this.toDevice);
            json.put("response", this.response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
