package com.mx.syremex.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mx.braretro.BackgroundExecutor;

/**
 * Receives the GO Launcher reader widget's refresh request and refreshes it off the main thread.
 */
public class MxGoWidgetReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BackgroundExecutor.getInstance().execute(new WidgetUpdateTask(this, context, intent));
    }
}
