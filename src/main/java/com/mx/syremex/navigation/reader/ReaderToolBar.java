package com.mx.syremex.navigation.reader;

import android.content.Context;
import android.content.Intent;

import com.mx.braretro.MxToolBar;

final class ReaderToolBar extends MxToolBar {

	final RssNewsReaderActivity activity;
	
	ReaderToolBar(RssNewsReaderActivity activity, Context context) {
		super(context);
		
		this.activity = activity;
	}
	
	// The favorite button is the fourth, added in local mode only.
	final void setFavoriteIcon(int resId) {
		setButton(3, 32857, resId, activity);
	}

	/**
	 * Every action delivered to this toolbar is ignored.
	 */
	@Override
	public final void onReceiveAction(Context context, Intent intent) {
	}

}
