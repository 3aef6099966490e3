// Stand-in for the WeChat SDK, which cannot be had: it answers as when WeChat is not installed.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
    public IMediaObject mediaObject;
    public byte[] thumbData;
    public String title;
    public String description;

    public interface IMediaObject {
    }

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
