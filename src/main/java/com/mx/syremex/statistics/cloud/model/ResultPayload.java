/*
 * Payload for "get" requests. It adds free-form result text under "resultInfo" to the base taskId,
 * type and ssid fields.
 */
package com.mx.syremex.statistics.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultPayload extends CloudTaskPayload {
    public String resultInfo;

    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("resultInfo", this.resultInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
