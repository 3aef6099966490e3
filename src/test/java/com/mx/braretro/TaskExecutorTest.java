/*
 * Checks the two executors. TaskExecutor runs an MxAsyncTask on a worker thread, calls execute and
 * then onComplete, and sends two messages to the task's handler. BackgroundExecutor runs a
 * runnable off the main thread, and postToMain brings work back to that thread. Each test waits on
 * a latch for the worker, then idles the main looper so the posted work runs.
 */
package com.mx.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void taskRunsOffMainThreadAndReportsStartThenFinishWithPayload() throws Exception {
        final List<String> events = new ArrayList<String>();
        // Records each message as what:arg1:arg2:obj so both reports can be compared as strings.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what + ":" + msg.arg1 + ":" + msg.arg2 + ":" + msg.obj);
            }
        };
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous task record its thread.
        final Thread[] worker = new Thread[1];
        final List<String> steps = new ArrayList<String>();
        TaskExecutor.getInstance().execute(new MxAsyncTask(handler, 8388611) {
            @Override
            protected void execute() {
                worker[0] = Thread.currentThread();
                steps.add("execute");
                setPayload("result");
            }

            @Override
            protected void onComplete() {
                steps.add("onComplete");
                done.countDown();
            }
        });
        // The latch only shows that onComplete ran; the handler messages stay queued until the
        // looper is idled.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(Looper.getMainLooper().getThread(), worker[0]);
        assertTrue(worker[0].getName().startsWith("MxAsyncTask #"));
        assertEquals("[execute, onComplete]", steps.toString());
        List<String> expected = new ArrayList<String>();
        // The first message carries arg1 0, arg2 0 and no object; the second carries arg1 1, arg2
        // 100 and the payload set in execute.
        expected.add("8388611:0:0:null");
        expected.add("8388611:1:100:result");
        assertEquals(expected, events);
    }

    @Test
    public void backgroundWorkRunsOffMainThreadAndPostsBackToIt() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Thread> threads = new ArrayList<Thread>();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                threads.add(Thread.currentThread());
                BackgroundExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        threads.add(Thread.currentThread());
                    }
                });
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, threads.size());
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
        // The second entry comes from the runnable posted to main, so it must be the main thread;
        // a size of 2 shows that runnable ran exactly once.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(1));
    }
}
