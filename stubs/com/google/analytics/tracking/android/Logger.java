// Stand-in for the Google Analytics v3 SDK, which cannot be had: it sends nothing.
package com.google.analytics.tracking.android;

public final class Logger {
    public enum LogLevel { VERBOSE, INFO, WARNING, ERROR }

    public void setLogLevel(LogLevel level) {
    }
}
