/*
 * Installs a default uncaught-exception handler once per process. For each crash it writes the
 * crashing thread's name and the stack trace into a file named with the current time, under the
 * app's private "crash" directory. It then forwards the exception to the default handler that was
 * in place when register first ran. The static flag, checked inside the synchronized register,
 * keeps a second call from chaining this handler onto itself.
 */
package com.mx.trace;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to crash-<time>.txt in the app's "crash" dir,
 * then hands the exception on to the handler that was there before.
 */
public final class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static boolean registered;
    private final File dir;
    private final Thread.UncaughtExceptionHandler previous;

    private ExceptionHandler(File dir, Thread.UncaughtExceptionHandler previous) {
        this.dir = dir;
        this.previous = previous;
    }

    public static synchronized void register(Context context) {
        if (!registered) {
            registered = true;
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    context.getDir("crash", Context.MODE_PRIVATE),
                    Thread.getDefaultUncaughtExceptionHandler()));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            PrintWriter out = new PrintWriter(new FileWriter(
                    new File(dir, "crash-" + System.currentTimeMillis() + ".txt")));
            out.println(thread.getName());
            ex.printStackTrace(out);
            out.close();
        } catch (Exception e) {
            // A failure while writing the file is printed and swallowed, so the exception still
            // reaches the earlier handler.
            e.printStackTrace();
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
