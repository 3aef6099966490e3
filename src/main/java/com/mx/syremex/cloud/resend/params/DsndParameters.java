/*
 * Parameters for a DSND resend. They add a cloud-send flag and source and target device ids to the
 * shared fields, with a JSON form for storage and a readable toString. toJson and fromJson write
 * and read the same twelve keys. Each field uses an m-prefixed name except the flag, which uses
 * isCloudSendAction.
 */
package com.mx.syremex.cloud.resend.params;

import org.json.JSONException;
import org.json.JSONObject;

public final class DsndParameters extends ResendParameters {

    public boolean cloudSendAction = false;
    public String fromDeviceId;
    public String destDeviceId;
    /**
     * Stored under the mLocalPath key, so the inherited localPath field is not part of this
     * class's JSON.
     */
    public String localPath2;
    /**
     * Not written by toJson or read by fromJson, so it is lost in a JSON round trip, as is
     * screenName.
     */
    public boolean extraFlag;

    public final String toString() {
        return "DSNDParameters [isCloudSendAction=" + this.cloudSendAction + ", mDestDeviceId=" + this.destDeviceId + ", mFromDeviceId=" + this.fromDeviceId + ", mUri=" + this.uri + ", mData=" + this.data + ", mType=" + this.type + ", mScreenName=" + this.screenName + ", mCanReadFromCache=" + this.canReadFromCache + "," + "mLocalPath=" + this.localPath2 + "]";
    }

    /**
     * Returns null when any put fails, so callers must handle a null result.
     */
    public final String toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mSendStatus", this.sendStatus);
            jsonObject.put("isCloudSendAction", this.cloudSendAction);
            jsonObject.put("mDestDeviceId", this.destDeviceId);
            jsonObject.put("mFromDeviceId", this.fromDeviceId);
            jsonObject.put("mUri", this.uri);
            jsonObject.put("mData", this.data);
            jsonObject.put("mType", this.type);
            jsonObject.put("mCanReadFromCache", this.canReadFromCache);
            jsonObject.put("mCurrentUrl", this.currentUrl);
            jsonObject.put("mLocalPath", this.localPath2);
            jsonObject.put("mServerPath", this.serverPath);
            jsonObject.put("mDescription", this.description);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * Malformed input yields null. Missing keys come back as empty strings or false, so a field
     * that was null when written is not restored as null.
     */
    public static DsndParameters fromJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            DsndParameters parameters = new DsndParameters();
            parameters.sendStatus = jsonObject.optString("mSendStatus");
            parameters.cloudSendAction = jsonObject.optBoolean("isCloudSendAction");
            parameters.destDeviceId = jsonObject.optString("mDestDeviceId");
            parameters.fromDeviceId = jsonObject.optString("mFromDeviceId");
            parameters.uri = jsonObject.optString("mUri");
            parameters.data = jsonObject.optString("mData");
            parameters.type = jsonObject.optString("mType");
            parameters.canReadFromCache = jsonObject.optBoolean("mCanReadFromCache");
            parameters.currentUrl = jsonObject.optString("mCurrentUrl");
            parameters.localPath2 = jsonObject.optString("mLocalPath");
            parameters.serverPath = jsonObject.optString("mServerPath");
            parameters.description = jsonObject.optString("mDescription");
            return parameters;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
