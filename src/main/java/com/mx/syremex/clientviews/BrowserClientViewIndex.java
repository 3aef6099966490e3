/*
 * Shows a list of the app's client view classes and opens the one that is tapped. The constructor
 * sets the list to scan package "com.mx.syremex" for subclasses of MxBrowserClientView, excluding
 * itself, the web client view and three sample classes. Each load rescans the package and reports
 * the load to the client view listener with "ViewIndex".
 */
package com.mx.syremex.clientviews;

import android.graphics.Color;

import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.TabEventListener;
import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.braretro.MxActivity;

public class BrowserClientViewIndex extends MxBrowserClientView {
	protected BrowserClientViewListView listView = new BrowserClientViewIndexList(this, getContext());

	public BrowserClientViewIndex(MxActivity activity, TabEventListener tabEventListener) {
		super(activity, tabEventListener);

		listView.setBackgroundColor(Color.WHITE);
		listView.setTargetPackage("com.mx.syremex");
		listView.setViewClass(MxBrowserClientView.class);
		listView.addExcludedName(MxWebClientView.class.getName());
		listView.addExcludedName(BrowserClientViewIndex.class.getName());
		listView.addExcludedName("com.mx.syremex.sample.SampleWebClient");
		listView.addExcludedName("com.mx.syremex.sample.developer.DeveloperView");
		listView.addExcludedName("com.mx.syremex.sample.developer.DeveloperAndyProfile");

		addView(listView);
	}

	@Override
	protected void doLoadUrl(String url) {
		listView.loadViews();
		getClientViewListener().onUrlLoaded(this, "ViewIndex");
	}
}
