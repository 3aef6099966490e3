package com.mx.syremex;

import com.mx.syremex.addons.TabViewExPoint;

final class TabState {
    final BrowserClientViewControl owner;
    String url;
    String title;
    TabViewExPoint viewPoint;
    MxBrowserClientView clientView;

    /**
     * Only owner is fixed; the other fields start null and are set later.
     */
    TabState(BrowserClientViewControl owner) {
        this.owner = owner;
        this.url = null;
        this.title = null;
        this.viewPoint = null;
        this.clientView = null;
    }
}
