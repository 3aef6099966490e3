/*
 * Tests the crash handler the browser installs at start. NewProcess clears ExceptionHandler's
 * registered flag and sets a recording handler as the default, then lets the browser start, so the
 * browser's handler is installed on top of it. A worker thread then throws, and the test expects
 * one trace file that starts with the thread's name, plus the same throwable passed on to the
 * recording handler.
 */
package com.mx.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mx.syremex.TestMxBrowser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(application = CrashCaptureTest.NewProcess.class)
@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {
    /**
     * The default handler from before the application started, restored after each test.
     */
    static Thread.UncaughtExceptionHandler outside;
    /** what the runtime's own handler was handed */
    static final List<Throwable> handedOn = new ArrayList<Throwable>();

    /**
     * The browser started as in a new process: its crash handler not yet registered, the
     * runtime's handler the default one. The browser's own start does the rest.
     */
    public static class NewProcess extends TestMxBrowser {
        @Override
        public void onCreate() {
            try {
                // registered is set to false by reflection so the handler is installed again in
                // this run.
                Field registered = ExceptionHandler.class.getDeclaredField("registered");
                registered.setAccessible(true);
                registered.set(null, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            outside = Thread.getDefaultUncaughtExceptionHandler();
            // Set before super.onCreate so the recording handler is the default in place when the
            // browser installs its own.
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
            super.onCreate();
        }
    }

    @After
    public void restoreHandler() {
        // Restores the earlier default so later tests do not report into handedOn.
        Thread.setDefaultUncaughtExceptionHandler(outside);
    }

    @Test
    public void aCrashOnAnyThreadIsWrittenToATraceFileAndHandedOn() throws Exception {
        final RuntimeException crash = new IllegalStateException("worker failed");
        Thread worker = new Thread(() -> {
            throw crash;
        }, "worker-1");
        worker.start();
        // join returns only after the thread has ended, and the uncaught handler runs before that,
        // so the trace and handedOn are complete here.
        worker.join();

        // The app's private "crash" directory must hold exactly one trace.
        File[] traces = RuntimeEnvironment.getApplication().getDir("crash", Context.MODE_PRIVATE).listFiles();
        assertEquals(1, traces.length);
        String trace = new String(Files.readAllBytes(traces[0].toPath()), "UTF-8");
        assertTrue(trace.startsWith("worker-1"));
        assertTrue(trace.contains("java.lang.IllegalStateException: worker failed"));
        // The stack trace includes the lambda frame from this class.
        assertTrue(trace.contains("CrashCaptureTest"));
        // The very same throwable, and only it, reached the earlier handler.
        assertEquals(Collections.singletonList(crash), handedOn);
    }
}
