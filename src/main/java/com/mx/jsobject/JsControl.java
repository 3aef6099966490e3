package com.mx.jsobject;

import android.content.Context;

/**
 * Holds the application context for the JavaScript side of the browser.
 */
public final class JsControl {
    private static JsControl instance;
    private Context context;

    private JsControl() {
    }

    public static synchronized JsControl getInstance() {
        if (instance == null) {
            instance = new JsControl();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
