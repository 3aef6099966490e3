/*
 * Lets the task framework create a new OnlineStatsTask on each call, passing the context and
 * handler through unchanged.
 */
package com.mx.syremex.tasks;

import android.content.Context;
import android.os.Handler;

import com.mx.braretro.MxAsyncTask;
import com.mx.braretro.TaskFactory;

public final class OnlineStatsTaskFactory implements TaskFactory {
    @Override
    public final MxAsyncTask createTask(Context context, Handler handler) {
        return new OnlineStatsTask(context, handler);
    }
}
