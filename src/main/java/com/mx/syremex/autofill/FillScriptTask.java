package com.mx.syremex.autofill;

import org.json.JSONObject;

final class FillScriptTask implements Runnable {
    final FormData form;
    final FillPageTask pageTask;

    FillScriptTask(FillPageTask pageTask, FormData form) {
        this.pageTask = pageTask;
        this.form = form;
    }

    @Override
    public final void run() {
        StringBuilder message = (new StringBuilder("javascript:mx_form_fill(")).append(this.form.username).append(" , ")
                .append(this.form.password).append(")");
        // Values are quoted as string literals so that quotes in them cannot break out of the script
        this.pageTask.webView.loadUrl("javascript:mx_form_fill(" + JSONObject.quote(this.form.username) + " , "
                + JSONObject.quote(this.form.password) + ")");
    }
}
