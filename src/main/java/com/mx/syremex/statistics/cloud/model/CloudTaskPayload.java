/*
 * Base payload with the fields every cloud statistics payload shares. Subclasses call toJson here
 * first and then add their own keys to the object it returns.
 */
package com.mx.syremex.statistics.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudTaskPayload {
    public String ssid;
    public String taskId;
    public String type;

    public JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            // JSONObject.put removes the key when the value is null, so unset fields are left out
            // of the output.
            jSONObject.put("taskId", this.taskId);
            jSONObject.put("type", this.type);
            jSONObject.put("ssid", this.ssid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }
}
