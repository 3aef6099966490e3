/*
 * Holds one static gesture list. loadGestures takes the list's lock, clears the list and has a
 * GestureInflater refill it. getGestures returns that same live list without taking the lock.
 */
package com.mx.syremex;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 静态注册手势列表
 *
 */
public final class GestureRegistry {
	
	public static final File gestureDir;//"dataDir/MxGestures/"

    private static List<GestureEntry> gestures;

    static {
        BrowserConfig.getInstance();
        gestureDir = new File(BrowserConfig.dataDir, "MxGestures");
        gestures = new ArrayList<GestureEntry>();
    }
	
	public static void loadGestures(Context context) {
        synchronized(gestures) {
            GestureInflater inflater = new GestureInflater(context);
            gestures.clear();
            inflater.inflate(gestures);
        }
    }


    /**
     * Returns the shared list itself, not a snapshot; loadGestures empties and refills this same
     * object under its lock.
     */
    public static List<GestureEntry> getGestures() {
        return gestures;
    }
}
