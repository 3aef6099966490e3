// Stand-in for the WeChat SDK, which cannot be had: it answers as when WeChat is not installed.
package com.tencent.mm.sdk.openapi;

/** Send-message request: a = transaction, b = message, c_3 = scene (1 = timeline). */
public final class d {
    public String a;
    public WXMediaMessage b;
    public int c_3;
}
