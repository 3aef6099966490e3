/*
 * Plays a sample as soon as its SoundPool finishes loading it. It uses the volume captured by
 * SoundLoadTask on both channels, priority 1, no loop and normal rate.
 */
package com.mx.syremex.util;

import android.media.SoundPool;

final class SoundPlayListener implements SoundPool.OnLoadCompleteListener {
    final SoundLoadTask task;
    final float volume;

    SoundPlayListener(SoundLoadTask task, float v) {
        this.task = task;
        this.volume = v;
    }

    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        soundPool.play(sampleId, this.volume, this.volume, 1, 0, 1.0F);
    }
}
