/*
 * Previews brightness live while the seek bar moves. Each progress change is applied straight to
 * the activity window and is not saved, so cancelling can restore the stored value.
 */
package com.mx.syremex;

import android.app.Activity;
import android.widget.SeekBar;

import com.mx.syremex.util.AppUtils;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    BrightnessSeekListener(BrowserDialogs instance, Activity activity) {
        mInstance = instance;
        mActivity = activity;
    }

    private final BrowserDialogs mInstance;
    private final Activity mActivity;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a programmatic setProgress also changes the window.
        AppUtils.setBrightness(progress, mActivity.getWindow());
    }
}
