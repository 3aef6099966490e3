/*
 * Waits until a usable width and height are known for the weather layout. It then sends message 0
 * to the layout's handler so the weather for the given what value is applied at that size. If
 * neither the layout nor its parent has a positive size yet, it re-posts itself on the layout
 * after delay milliseconds and tries again.
 */
package com.mx.syremex.weather;

import android.os.Message;
import android.view.ViewGroup;

final class LayoutSizeWaiter implements Runnable {
    final int what;
    final int delay;
    final MxWeatherLayout layout;

    LayoutSizeWaiter(MxWeatherLayout layout, int what, int delay) {
        this.layout = layout;
        this.what = what;
        this.delay = delay;
    }

    @Override
    public final void run() {

        int windowSize = this.layout.getWindowSize();
        int height = this.layout.currentHeight;

        // Fall back to the parent's size until the layout has been measured
        if (windowSize <= 0 || height <= 0) {
            // The parent must be a ViewGroup; any other parent type throws ClassCastException.
            ViewGroup viewGroup = (ViewGroup) this.layout.getParent();
            windowSize = viewGroup.getWidth();
            height = viewGroup.getHeight();
        }
        if (windowSize <= 0 || height <= 0)
        {
            this.layout.postDelayed(this, this.delay);
            return;
        }
        // An existing positive currentHeight is kept, and only a missing one is filled from the
        // height used here.
        if (this.layout.currentHeight <= 0)
        {
            this.layout.currentHeight = height;
        }
        Message message = new Message();
        message.what = 0;
        // For example, a 1080 by 600 parent with what 2 gives arg1 1080, arg2 600 and obj 2.
        message.arg1 = windowSize;
        message.arg2 = height;
        message.obj = Integer.valueOf(this.what);
        this.layout.handler.sendMessage(message);
    }

}
