/*
 * Kinds of ad event reportEvent sends, each mapped to distinct JSON fields.
 */
package com.mx.syremex.widget;

// 广告上报事件到服务器
public enum AdEventType {
    TYPE_OPEN, TYPE_CLICK, TYPE_CLOSE;
}
