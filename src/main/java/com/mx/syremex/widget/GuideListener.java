package com.mx.syremex.widget;

/**
 * 引导页面事件参听器
 */
public interface GuideListener {
}
