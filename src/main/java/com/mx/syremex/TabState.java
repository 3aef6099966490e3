/*
 * Holds a URL pattern, a client view class name, an extension point and a client view for its
 * owner control, each starting null.
 */
package com.mx.syremex;

import com.mx.syremex.addons.TabViewExPoint;

final class TabState {
    final BrowserClientViewControl owner;
    String urlPattern;
    String clientViewClass;
    TabViewExPoint exPoint;
    MxBrowserClientView clientView;

    TabState(BrowserClientViewControl owner) {
        this.owner = owner;
        this.urlPattern = null;
        this.clientViewClass = null;
        this.exPoint = null;
        this.clientView = null;
    }
}
