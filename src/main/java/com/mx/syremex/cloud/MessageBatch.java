/*
 * Starts a batch holding one JSON message, a count of 1 and the owner string.
 */
package com.mx.syremex.cloud;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageBatch {

	public JSONArray messages;
	public int count;
	public String owner;

	public MessageBatch(String owner, JSONObject json) {
		this.messages = new JSONArray();
		this.messages.put(json);
		this.count = 1;
		this.owner = owner;
	}
}
