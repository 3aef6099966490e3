/*
 * Animates a pull-to-refresh scroll from fromY to toY over 190 ms. It posts itself to the handler
 * again every 16 ms and passes each eased position to setScrollPosition. The first run only
 * records the start time. abort stops it and removes pending posts, and isFinished reports an
 * abort or arrival at the target.
 */
package com.mx.syremex.readmode;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class SmoothScrollRunnable implements Runnable {
    private int currentY;
    final PullToRefreshBase target;
    private boolean running;
    private long startTime;
    private final int fromY;
    private final Handler handler;
    private final Interpolator interpolator;
    private final int toY;

    public SmoothScrollRunnable(PullToRefreshBase pullToRebase,
                                Handler handler, int fromY, int toY) {
        target = pullToRebase;
        running = true;
        startTime = -1L;
        currentY = -1;
        this.handler = handler;
        this.fromY = fromY;
        this.toY = toY;
        interpolator = new AccelerateDecelerateInterpolator();
    }

    public final void abort() {
        running = false;
        handler.removeCallbacks(this);
    }

    public final boolean isFinished() {
        StringBuilder stringBuilder = new StringBuilder().append("scrollToY");
        int i = toY;
        StringBuilder stringbuilder = stringBuilder.append(i).append(
                "\n");
        stringbuilder.append("currentY").append(currentY);
        // Finished once aborted or once the last position set equals the target.
        if ((!running) || (toY == currentY)) {
            i = 1;
        } else {
            i = 0;
        }
        return i == 1;
    }

    @Override
    public final void run() {
        // The first call only records the start, so motion begins on the next post.
        if (startTime == -1L) {
            startTime = System.currentTimeMillis();
        } else {
            // progress of the 190 ms scroll, scaled to 0..1000
            long normalizedTime =
                    Math.max(
                            Math.min(
                                    ((System.currentTimeMillis() - startTime) * 1000L)
                                            / 190L, 1000L), 0L);
            // Example: fromY -100, toY 0, 95 ms in: normalized 500, eased 0.5, delta round(0.5 *
            // -100) = -50, so currentY = -100 + 50 = -50. At 190 ms the ease reaches 1 and
            // currentY equals toY.
            float distance = fromY - toY;
            int delta =
                    Math.round(interpolator.getInterpolation(normalizedTime / 1000.0F)
                            * distance);
            currentY = fromY - delta;
            target.setScrollPosition(currentY);
        }
        // Stops posting once aborted or once the target position is reached.
        if ((running) && (toY != currentY)) {
            handler.postDelayed(this, 16L);
        }
    }
}
