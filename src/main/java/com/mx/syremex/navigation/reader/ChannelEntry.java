/*
 * Plain holder for one channel's load parameters, built by ReaderManager and read by
 * ChannelLoadTask.
 */
package com.mx.syremex.navigation.reader;

/**
 * 频道实体类
 */
public final class ChannelEntry {
    String sectionId;
    String title;
    int version = 0;
    int unreadCount = 0;
    String position = "top";
    boolean autoRefresh = true;
    float weight = -1F;
}
