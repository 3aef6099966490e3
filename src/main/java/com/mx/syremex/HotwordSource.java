/*
 * Contract for hot search word providers: refresh updates the data and getHotwords returns the
 * current list.
 */
package com.mx.syremex;

import java.util.ArrayList;

/**
 * 热门搜索关键词提供接口。
 */
public interface HotwordSource {
    void refresh();
    
    ArrayList<HotwordItem> getHotwords();
}
