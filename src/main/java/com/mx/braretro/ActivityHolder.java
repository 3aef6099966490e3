/*
 * A single process-wide holder for the current activity and a shared Handler. The activity is held
 * only through a WeakReference, so holding it here does not keep a finished activity in memory.
 */
package com.mx.braretro;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public final class ActivityHolder {
	private WeakReference<Activity> activityRef;
	/**
	 * Handler() binds to the looper of the thread that first loads this class, and throws if that
	 * thread has no looper.
	 */
	private Handler handler = new Handler();
	private static ActivityHolder instance = new ActivityHolder();

	private ActivityHolder() {

	}

	public static ActivityHolder getInstance() {
		return instance;
	}

	public final void setActivity(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	public final Activity getActivity() {
		// Returns null before setActivity is called, or once the activity has been garbage
		// collected.
		return activityRef != null ? this.activityRef.get() : null;
	}

	public final Handler getHandler() {
		return handler;
	}
}
