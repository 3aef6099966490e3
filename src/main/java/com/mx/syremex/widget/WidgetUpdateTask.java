/*
 * Runnable that starts a reader data refresh through ReaderManager. It passes a
 * WidgetUpdateCallback holding this task, which later uses the task's context and intent to
 * broadcast the widget update once the refresh completes.
 */
package com.mx.syremex.widget;

import android.content.Context;
import android.content.Intent;
import com.mx.syremex.navigation.reader.ReaderManager;

/**
 * 刷新阅读数据后更新Go桌面部件的任务
 */
final class WidgetUpdateTask implements Runnable {

	final MxGoWidgetReciever receiver;
	
	final Context context;
	
	final Intent intent;
	
	WidgetUpdateTask(MxGoWidgetReciever receiver,Context context,Intent intent){
		
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
	}
	
	@Override
	public final void run() {

		ReaderManager.getInstance(context).refreshWithCallback(
				new WidgetUpdateCallback(this));
	}
}
