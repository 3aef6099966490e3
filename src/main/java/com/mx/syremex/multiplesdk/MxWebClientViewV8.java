package com.mx.syremex.multiplesdk;

import com.mx.braretro.MxActivity;
import com.mx.syremex.TabEventListener;

/**
 * The web tab: an MxWebClientView with the per-URL user agent client and next-page detection.
 */
public class MxWebClientViewV8 extends MxWebClientView {
    final NextPageUrlListener nextPageListener;

    public MxWebClientViewV8(MxActivity activity, TabEventListener tabDispatcher) {
        super(activity, tabDispatcher);
        nextPageListener = new NextPageUrlListener(this);
    }

    @Override
    protected void createWebViewClientIml() {
        mWebViewClient = new V8WebViewClient(this);
    }
}
