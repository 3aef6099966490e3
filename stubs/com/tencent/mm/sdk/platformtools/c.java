// Stand-in for the WeChat SDK, which cannot be had: it answers as when WeChat is not installed.
package com.tencent.mm.sdk.platformtools;

import android.util.Log;

/** The SDK's log: b = debug. */
public final class c {
    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
