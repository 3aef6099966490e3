/*
 * Parses the signature JSON into AutoFill's four static keys read by getSignatureValue. optString
 * turns a missing key into an empty string, so after a successful parse none of the keys is null;
 * malformed JSON throws before any key is set, leaving the previous values.
 */
package com.mx.syremex.autofill;

import org.json.JSONException;
import org.json.JSONObject;

final class SignatureParseTask implements Runnable {
    final String json;
    final SignatureFetchTask fetchTask;

    SignatureParseTask(SignatureFetchTask fetchTask, String json) {
        this.fetchTask = fetchTask;
        this.json = json;
    }

    @Override
    public final void run() {
        try {
            JSONObject object = new JSONObject(this.json);
            AutoFill.usernameKey = object.optString("username");
            AutoFill.nonUsernameKey = object.optString("nonusername");
            AutoFill.loginButtonKey = object.optString("loginbutton");
            AutoFill.nonLoginButtonKey = object.optString("nonloginbutton");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
