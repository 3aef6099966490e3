/*
 * Creates an MxAsyncTask from a context and a handler.
 */
package com.mx.braretro;

import android.content.Context;
import android.os.Handler;

public interface TaskFactory {
	public MxAsyncTask createTask(Context context, Handler handler);
}
