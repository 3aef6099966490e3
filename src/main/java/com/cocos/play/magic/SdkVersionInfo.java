/*
 * Holds the SDK version, download URL and byte size parsed from the server.
 */
package com.cocos.play.magic;

/**
 * SDK版本信息
 */
public class SdkVersionInfo {
    public int version;
    public String downloadUrl;
    public long size;
}
