// Stand-in for the WeChat SDK, which cannot be had: it answers as when WeChat is not installed.
package com.tencent.mm.sdk.openapi;

/** The api: a(String) registers the app, a(d) sends a request, a() detaches, b() gives the supported api level. */
public interface b {
    boolean a(String appId);

    boolean a(d req);

    void a();

    int b();
}
