package com.mx.syremex.addons;

import com.mx.syremex.TabEventListener;
import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.braretro.MxActivity;

/**
 * The add-on market ("mx://addons/market"), a page of the apps-market site.
 */
public class MxAddonsListClientView extends MxWebClientView {

    public MxAddonsListClientView(MxActivity activity, TabEventListener tabEventListener) {
        super(activity, tabEventListener);
    }

    @Override
    protected void doLoadUrl(String url) {
        super.doLoadUrl(url.startsWith("mx://") ? "http://m.apps-market.example" : url);
    }
}
