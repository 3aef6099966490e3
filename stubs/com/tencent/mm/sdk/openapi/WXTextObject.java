// Stand-in for the WeChat SDK, which cannot be had: it answers as when WeChat is not installed.
package com.tencent.mm.sdk.openapi;

public final class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
