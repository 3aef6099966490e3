/*
 * Plain public-field holder of a channel plugin's version, download URL and size.
 */
package com.cocos.play.magic;

/**
 * 渠道插件信息
 */
public class ChannelPluginInfo {
    public int version;
    public String downloadUrl;
    public long size;
}
