// Stand-in for the WeChat SDK, which cannot be had: it answers as when WeChat is not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    public static b createWXAPI(Context context, String appId) {
        return new b() {
            public boolean a(String id) {
                return false;
            }

            public boolean a(d req) {
                return false;
            }

            public void a() {
            }

            public int b() {
                return 0;
            }
        };
    }
}
