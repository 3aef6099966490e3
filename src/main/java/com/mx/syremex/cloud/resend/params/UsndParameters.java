/*
 * Parameters for a USND resend, adding a list of users and a message to the shared fields, with a
 * JSON round trip for storage. toJson writes users as a JSON array under mUsers plus ten other
 * keys, and fromJson reads all eleven back. screenName appears in toString but not in the JSON.
 */
package com.mx.syremex.cloud.resend.params;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UsndParameters extends ResendParameters {

    public ArrayList<String> users;
    public String message;

    public final String toString() {
        return "USNDParameters [mUsers=" + this.users + ", mMessage=" + this.message + ", mData=" + this.data + ", mType=" + this.type + ", mScreenName=" + this.screenName + ", mCanReadFromCache=" + this.canReadFromCache + "]";
    }

    public final String toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONArray userArray = new JSONArray();
            // users must be non-null here because it is iterated directly; an empty list gives an
            // empty array.
            Iterator userIterator = this.users.iterator();

            while (userIterator.hasNext()) {
                String next = (String) userIterator.next();
                userArray.put(next);
            }

            jsonObject.put("mSendStatus", sendStatus);
            jsonObject.put("mUsers", userArray);
            jsonObject.put("mMessage", this.message);
            jsonObject.put("mUri", this.uri);
            jsonObject.put("mData", this.data);
            jsonObject.put("mType", this.type);
            jsonObject.put("mCanReadFromCache", this.canReadFromCache);
            jsonObject.put("mCurrentUrl", this.currentUrl);
            jsonObject.put("mLocalPath", this.localPath);
            jsonObject.put("mServerPath", this.serverPath);
            jsonObject.put("mDescription", this.description);
        } catch (JSONException e) {
            e.printStackTrace();
            // A single failed put makes the whole result null.
            return null;
        }
        return jsonObject.toString();
    }

    public static UsndParameters fromJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            UsndParameters parameters = new UsndParameters();
            parameters.sendStatus = jsonObject.optString("mSendStatus");
            // Unlike the other keys, mUsers is required. getJSONArray throws when it is missing or
            // not an array, and the method then returns null.
            JSONArray usersJsonArray = jsonObject.getJSONArray("mUsers");
            ArrayList<String> usersArrayList = new ArrayList<String>();

            for (int i = 0; i < usersJsonArray.length(); i++) {
                // The list keeps one string per array slot, in order, so an array of three users
                // yields a list of size three.
                usersArrayList.add(usersJsonArray.optString(i));
            }
            parameters.users = usersArrayList;
            parameters.message = jsonObject.optString("mMessage");
            parameters.uri = jsonObject.optString("mUri");
            parameters.data = jsonObject.optString("mData");
            parameters.type = jsonObject.optString("mType");
            parameters.canReadFromCache = jsonObject.optBoolean("mCanReadFromCache");
            parameters.currentUrl = jsonObject.optString("mCurrentUrl");
            // A missing key leaves the field as an empty string rather than null.
            parameters.localPath = jsonObject.optString("mLocalPath");
            parameters.serverPath = jsonObject.optString("mServerPath");
            parameters.description = jsonObject.optString("mDescription");
            return parameters;
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return null;
        }
    }
}
