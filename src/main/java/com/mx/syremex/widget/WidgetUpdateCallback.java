/*
 * Runs when the reader refresh completes. It broadcasts a widget update intent that carries the
 * widget id from the task's original intent, or -1 when that extra is missing.
 */
package com.mx.syremex.widget;

import android.content.Intent;
import com.mx.syremex.navigation.reader.ReaderRefreshCallback;

/**
 * 刷新完成后通知Go桌面部件更新的回调
 */
final class WidgetUpdateCallback implements ReaderRefreshCallback {

	final WidgetUpdateTask task;
	
	WidgetUpdateCallback(WidgetUpdateTask task){
		
		this.task = task;
	}
	
	@Override
	public final void onComplete() {

		Intent i = new Intent("com.gau.go.golauncherex.gowidget.updateview");
		i.putExtra("com.gau.go.golauncherex.widgetid",task.intent.getIntExtra("com.gau.go.golauncherex.widgetid", -1));
		task.context.sendBroadcast(i);
	}
}
