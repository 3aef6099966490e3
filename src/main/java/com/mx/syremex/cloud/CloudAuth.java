/*
 * Holds a user id, hash key and max-auth string, parsed from JSON or given directly.
 */
package com.mx.syremex.cloud;

import org.json.JSONObject;

public final class CloudAuth {

	public String userId;
	public String hashKey;
	public String maxAuth;

	public CloudAuth(String json) {
		try {
			final JSONObject jsObject = new JSONObject(json);

			// Keys are read in order; bad JSON or a missing key prints the trace and leaves that
			// field and later ones null.
			userId = jsObject.getString("UserID");
			hashKey = jsObject.getString("HashKey");
			maxAuth = jsObject.getString("Maxauth");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public CloudAuth(String userId, String hashKey, String maxAuth) {
		this.userId = userId;
		this.hashKey = hashKey;
		this.maxAuth = maxAuth;
	}
}
