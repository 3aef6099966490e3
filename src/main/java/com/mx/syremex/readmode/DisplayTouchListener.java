/*
 * Passes every touch on the article view to the gesture detector so flings are seen, and returns
 * false so the view still handles the touch itself.
 */
package com.mx.syremex.readmode;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class DisplayTouchListener implements View.OnTouchListener {
    final ReadModeClientView clientView;
    final GestureDetector detector;

    DisplayTouchListener(ReadModeClientView readModeClientView, GestureDetector gestureDetector) {
        clientView = readModeClientView;
        detector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }
}
