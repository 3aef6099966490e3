/*
 * Handles the brightness dialog's Done button. It saves the seek bar position as the brightness
 * preference and applies it to the window. If the check box is ticked, it sets and stores the
 * nightModeDialogNotPrompt flag; an unticked box leaves that flag unchanged. The dialog then
 * closes.
 */
package com.mx.syremex;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;

final class BrightnessConfirmListener implements DialogInterface.OnClickListener {
    BrightnessConfirmListener(BrowserDialogs instance, SeekBar resetBar, Activity activity, CheckBox checkBox) {
        mInstance = instance;
        mResetBar = resetBar;
        mActivity = activity;
        mNight_mode = checkBox;
    }

    private final BrowserDialogs mInstance;
    private final SeekBar mResetBar;
    private final Activity mActivity;
    private final CheckBox mNight_mode;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The value is stored as a string under the brightness key, and the seek bar range is 0 to
        // 100 as set in createBrightnessDialog.
        BrowserPreferences.getInstance().putString("browser_brightness", String.valueOf(mResetBar.getProgress()));
        AppUtils.setBrightness(mResetBar.getProgress(), mActivity.getWindow());

        if (mNight_mode.isChecked()) {
            BrowserPreferences.getInstance().nightModeDialogNotPrompt = true;
            BrowserPreferences.getInstance().putBoolean("night_mode_dialog_not_prompt", BrowserPreferences.getInstance().nightModeDialogNotPrompt);
        }

        dialog.dismiss();
    }
}
