/*
 * Static logging helpers gated by one process-wide flag that starts out enabled. Each level method
 * prepends a fixed marker to its message only while the flag is set.
 */
package com.cocos.play.magic;

import java.io.PrintWriter;
import java.io.StringWriter;

public class PBLogger {
    private static final String LOG_PREFIX = "==> ";
    /**
     * Shared by all callers. The static initializer turns it on, so logging stays active until
     * setLoggingEnabled(false) is called.
     */
    private static boolean enabled;

    public static void setLoggingEnabled(boolean enabled) {
        PBLogger.enabled = enabled;
        // This runs after the assignment, so turning logging off also skips this very notice.
        info("PBLog", "enableLogging: " + enabled);
    }

    public static void info(String tag, String message) {
        if(enabled) {
            String logMessage = LOG_PREFIX + message;
        }

    }

    public static void debug(String tag, String message) {
        if(enabled) {
            String logMessage = LOG_PREFIX + message;
        }

    }

    public static void logException(String tag, Exception e) {
        if(enabled) {
            // Renders the exception's full stack trace into a string before the marker is
            // prepended.
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer, true);
            e.printStackTrace(printWriter);
            String message = LOG_PREFIX + writer.toString();
        }

    }

    public static void warning(String tag, String message) {
        if(enabled) {
            String logMessage = LOG_PREFIX + message;
        }

    }

    public static void verbose(String tag, String message) {
        if(enabled) {
            String logMessage = LOG_PREFIX + message;
        }

    }

    public static void error(String tag, String message) {
        if(enabled) {
            String logMessage = LOG_PREFIX + message;
        }

    }

    static {
        enabled = true;
    }
}
