/*
 * Inflates reader_view_layout into itself and keeps references to its title text, web view and
 * content text.
 */
package com.mx.syremex.navigation.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.syremex.MxWebView;
import com.mx.syremex.R;

public class RssReaderView extends LinearLayout {
	private TextView titleView;
	private MxWebView webView;
	private TextView contentView;

	public RssReaderView(Context context) {
		this(context, null);
	}

	public RssReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout's views as children, so the lookups
		// below can find them.
		View.inflate(context, R.layout.reader_view_layout, this);
		titleView = (TextView) findViewById(R.id.reader_title);
		webView = (MxWebView) findViewById(R.id.reader_content_view);
		contentView = (TextView) findViewById(R.id.reader_content);
	}
}
