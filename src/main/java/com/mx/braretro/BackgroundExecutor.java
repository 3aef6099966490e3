/*
 * Process-wide executor with one HandlerThread for background jobs and a main-looper Handler for
 * UI posts. Every background entry point goes through postDelayed, which records a weak reference
 * in pendingTasks and schedules a RemovableRunnable with the task as its token. cancel removes
 * work by that token and drops the matching references. The static forms all go through
 * getInstance, which creates the instance on first use.
 */
package com.mx.braretro;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One background thread for short jobs, plus posting to the main thread.
 */
public final class BackgroundExecutor {
    private static BackgroundExecutor instance;
    /**
     * Weak references, so this list alone does not keep a task alive.
     */
    final List<WeakReference<Runnable>> pendingTasks = new CopyOnWriteArrayList<WeakReference<Runnable>>();
    private final Handler handler;
    /**
     * Bound to the main looper, so the instance can be built from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BackgroundExecutor() {
        HandlerThread thread = new HandlerThread("BackgroundExecutor");
        thread.start();
        handler = new PriorityHandler(this, thread.getLooper());
        handler.sendEmptyMessage(1);
    }

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        // The due time is in uptimeMillis, which does not advance in deep sleep, so a delay can
        // run late after the device sleeps.
        WeakReference<Runnable> ref = new WeakReference<Runnable>(task);
        pendingTasks.add(ref);
        // the task itself is the token, so cancel() finds its wrapper
        handler.postAtTime(new RemovableRunnable(this, task, ref), task,
                SystemClock.uptimeMillis() + delayMillis);
    }

    public void execute(Runnable task) {
        postDelayed(task, 0);
    }

    public void submit(Runnable task) {
        postDelayed(task, 0);
    }

    public void post(Runnable task) {
        postDelayed(task, 0);
    }

    public void executeDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void executeLater(Runnable task) {
        // Queued with a one-second delay.
        postDelayed(task, 1000);
    }

    // No delay, but after the jobs already queued: a reload must read the saves before it.
    public void executeNow(Runnable task) {
        postDelayed(task, 0);
    }

    public void cancel(Runnable task) {
        // Removes every scheduled wrapper whose token is this task, including ones not yet due.
        handler.removeCallbacksAndMessages(task);
        // The list is copy-on-write, so removing while iterating its snapshot is allowed.
        for (WeakReference<Runnable> ref : pendingTasks) {
            if (ref.get() == task) {
                pendingTasks.remove(ref);
            }
        }
    }

    public void remove(Runnable task) {
        cancel(task);
    }

    public void runOnUi(Runnable task) {
        mainHandler.post(task);
    }

    // The static forms all post to the main thread.
    public static void postTask(Runnable task) {
        getInstance().runOnUi(task);
    }

    public static void postToMain(Runnable task) {
        getInstance().runOnUi(task);
    }

    public static void postToUiThread(Runnable task) {
        getInstance().runOnUi(task);
    }

    public static void runOnUiThread(Runnable task) {
        getInstance().runOnUi(task);
    }
}
