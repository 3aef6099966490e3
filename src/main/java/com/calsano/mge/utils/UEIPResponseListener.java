/*
 * Receives statistics replies from UEIP and ignores the response body.
 */
package com.calsano.mge.utils;

import com.android.volley.Response;

final class UEIPResponseListener implements Response.Listener<String> {
    @Override
    public final void onResponse(String response){}
}
