/*
 * Handles failed statistics requests from UEIP by printing the Volley error's stack trace, with no
 * retry or user feedback.
 */
package com.calsano.mge.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class UEIPErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
    }
}
