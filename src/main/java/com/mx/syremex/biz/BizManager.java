/*
 * Lazily creates one synchronized, shared instance and keeps the application context given to
 * init, not the caller's context.
 */
package com.mx.syremex.biz;

import android.content.Context;

public final class BizManager {
    private static BizManager instance;
    private Context context;

    private BizManager() {
    }

    public static synchronized BizManager getInstance() {
        if (instance == null) {
            instance = new BizManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
