package com.calsano.mge.account;

import org.json.JSONObject;

public interface MgeAccountListener {
    void onSuccess(JSONObject response);

    /** The server refused; the response holds "info". */
    void onFailure(JSONObject errorResponse);

    void onError(Exception exception);
}
