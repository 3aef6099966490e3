package com.mx.syremex.account;

import android.os.CountDownTimer;
import android.widget.Button;

import com.mx.syremex.R;

/**
 * Keeps the "get code" button disabled for a minute after a code was asked for, showing the
 * seconds left.
 */
final class SmsCountdownTimer extends CountDownTimer {
    private final PhoneRegisterActivity activity;
    private final Button button;
    private final CharSequence text;

    SmsCountdownTimer(PhoneRegisterActivity activity, Button button) {
        super(60000, 1000);
        this.activity = activity;
        this.button = button;
        this.text = button.getText();
        button.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setText(activity.getString(R.string.account_register_phone_verifycode_countdown,
                millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        stop();
    }

    void stop() {
        cancel();
        button.setText(text);
        button.setEnabled(true);
    }
}
