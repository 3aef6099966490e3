/*
 * Intent helpers that turn an intent URI string into an Intent and read a string extra without
 * letting unparcelling errors escape.
 */
package com.mx.syremex.util;

import android.content.Intent;
import android.os.BadParcelableException;

import java.net.URISyntaxException;

public final class IntentUtils {
    public static Intent parseIntentUri(String uri) {
        Intent intent = null;
        boolean parsed = true;
        int flags = 0;
        if(uri.startsWith("intent:")) {
            flags = 1;
        } else if(!uri.startsWith("#Intent;")) {
            parsed = false;
        }

        if(parsed) {
            try {
                intent = Intent.parseUri(uri, flags);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        return intent;
    }

    /**
     * A BadParcelableException while reading the extras gives null, the same as a missing key.
     */
    public static String getSafeStringExtra(Intent intent, String key) {
        String result = null;

        try {
            result = intent.getStringExtra(key);
        } catch (BadParcelableException e) {
            ;
        }

        return result;
    }
}
