/*
 * Gesture listener whose onSwipe hook does nothing; GestureHelper calls it with strings such as
 * "R-D".
 */
package com.mx.braretro;

import android.view.GestureDetector;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public void onSwipe(String direction) {
    }
}
