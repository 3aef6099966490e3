/*
 * Payload that the factory attaches to type 0 (login/auth) requests. It adds the account name and
 * an integer response code to the base fields.
 */
package com.mx.syremex.statistics.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountPayload extends CloudTaskPayload {
    public String account;
    public int response;

    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("account", this.account);
            json.put("response", this.response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
