/*
 * One pager page: a frame holding a WebView plus a content overlay with loading and error views.
 * bindItem switches the overlay according to the item's info type and refresh flag.
 */
package com.mx.syremex.navigation.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mx.syremex.MxWebView;
import com.mx.syremex.R;

final class ReaderItemLayout extends FrameLayout {

	final RssReaderClientView reader;
	public MxWebView webView;
	public ViewGroup contentLayout;
	public View loadingView;
	public View errorView;

    public ReaderItemLayout(RssReaderClientView reader, Context context) {
        super(context);
        this.reader = reader;
        // Inflates into this frame, so the findViewById calls below find children of this page
        // only.
        View.inflate(context, R.layout.rss_reader_item_layout, this);
        this.webView = (MxWebView)this.findViewById(R.id.webview);
        this.contentLayout = (ViewGroup)this.findViewById(R.id.content);
        this.loadingView = this.findViewById(R.id.loading);
        this.errorView = this.findViewById(R.id.error_retry);
    }

    /**
     * Items of type "1" (body not yet loaded) show the overlay: the error view when
     * isShowRefreshView is set, otherwise the loading view. Any other type hides the overlay. A
     * null item leaves the views as they are.
     */
    public final void bindItem(ReaderItem readerItem) {
        if(readerItem!=null)
		if("1".equals(readerItem.infoType)){
			this.contentLayout.setVisibility(View.VISIBLE);
			if(readerItem.isShowRefreshView){
				this.errorView.setVisibility(View.VISIBLE);
				this.loadingView.setVisibility(View.GONE);
			}else{
				this.errorView.setVisibility(View.GONE);
				this.loadingView.setVisibility(View.VISIBLE);
			}
		}else{
			this.contentLayout.setVisibility(View.GONE);
		}
    }
}
