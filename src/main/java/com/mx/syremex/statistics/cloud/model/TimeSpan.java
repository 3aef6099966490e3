/*
 * Time range rendered as "start:end", for example 100:200; both values default to 0.
 */
package com.mx.syremex.statistics.cloud.model;

public final class TimeSpan {
    public long end;
    public long start;

    @Override
    public final String toString() {
        return this.start + ":" + this.end;
    }
}
