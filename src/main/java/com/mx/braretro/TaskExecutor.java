/*
 * Process-wide singleton that wraps each MxAsyncTask in a TaskFuture and each Runnable in a
 * PriorityRunnable, then hands it to a fixed pool. Running TaskFutures are looked up by task id in
 * runningTasks. run must be called before reportOpenOnline so that the factory and context it uses
 * are set.
 */
package com.mx.braretro;

import android.content.Context;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs MxAsyncTasks and Runnables on a pool of "MxAsyncTask #n" threads.
 */
public final class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    final Map<Integer, TaskFuture> runningTasks = new ConcurrentHashMap<Integer, TaskFuture>();
    private final ThreadPoolExecutor executor;
    private Context context;
    private TaskFactory factory;

    private TaskExecutor() {
        // Core and maximum sizes are both 5 and the queue is unbounded, so at most five tasks run
        // at once and the rest wait in arrival order.
        executor = new ThreadPoolExecutor(5, 5, 1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(this));
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(MxAsyncTask task) {
        executor.execute(new TaskFuture(this, task));
    }

    public void submit(MxAsyncTask task) {
        execute(task);
    }

    public void execute(Runnable runnable) {
        executor.execute(new PriorityRunnable(this, runnable));
    }

    /**
     * Drops the queued task with this id, or interrupts it while it runs.
     */
    public boolean cancelTask(int taskId) {
        // The key only needs the id: MxAsyncTask.equals compares taskId alone, so any queued task
        // with the same id matches, and the first one found is removed.
        NoOpTask key = new NoOpTask(this, taskId);
        for (Runnable r : executor.getQueue()) {
            if (r instanceof TaskFuture && key.equals(((TaskFuture) r).task)) {
                return executor.remove(r);
            }
        }
        TaskFuture future = runningTasks.get(taskId);
        return future != null && future.cancel(true);
    }

    public void run(Context context, TaskFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public void reportOpenOnline(Handler handler) {
        execute(factory.createTask(context, handler));
    }
}
