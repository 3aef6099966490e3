/*
 * toString turns one statistics request into a JSON string. Short keys carry the category,
 * product, data type, time range and method, and the payload's own JSON is nested under "data".
 * Product and data type have fixed defaults, while type and key are not written at all. dateRange
 * and payload must be set before toString is called, or it throws.
 */
package com.mx.syremex.statistics.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudStatsRequest {
    public TimeSpan dateRange;
    public String method;
    public String product = "anphone";
    public String dataType = "users";
    public CloudTaskPayload payload;
    public String category;
    public int type;
    public String key;

    @Override
    public final String toString() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("pt", this.category);
            jSONObject.put("pm", this.product);
            jSONObject.put("dt", this.dataType);
            jSONObject.put("dr", this.dateRange.toString());
            jSONObject.put("m", this.method);
            jSONObject.put("data", this.payload.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }
}
