/*
 * Wraps a server reply JSON as request, code and an optional description.
 */
package com.mx.syremex.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudResponse {
	public String request;
	public String code;
	public String description = "";

	public CloudResponse(JSONObject jsonObject) {
		try {
			// A missing request or code prints the trace and skips the fields read after it, so
			// code may stay null while description keeps its empty default.
			request = jsonObject.getString("request");
			code = jsonObject.getString("code");
			if (jsonObject.has("description")) {
				description = jsonObject.getString("description");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final String toString() {
		return "code=" + code + "request=" + request + ",mDescription=" + description;
	}
}
