/*
 * AsyncTask that plays a sound resource once. Its params are a Context and an Integer resource id.
 * A one-stream SoundPool loads the sound in the background, and SoundPlayListener plays it when
 * loading completes.
 */
package com.mx.syremex.util;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

final class SoundLoadTask extends AsyncTask<Object, Object, Object> {
    protected final Object doInBackground(Object ... prams) {
        return this.loadSound(prams);
    }

    private Void loadSound(Object ... prams) {
        Context context = (Context)prams[0];
        int soundId = ((Integer)prams[1]).intValue();
        SoundPool pool = new SoundPool(1, 2, 0);

        try {
            // A missing resource id prints the stack trace and returns, so nothing plays.
            pool.load(context, soundId, 1);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }

        AudioManager am = (AudioManager)context.getSystemService("audio");
        // Float division gives the fraction of the maximum volume: 5 of 7 gives about 0.71, where
        // integer division would give 0.
        float v = (float)am.getStreamVolume(2) / (float)am.getStreamMaxVolume(2);
        // The listener is attached after load is called and plays the sample at that fraction.
        pool.setOnLoadCompleteListener(new SoundPlayListener(this, v));
        return null;
    }
}
