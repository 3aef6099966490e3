/*
 * Fills the phone registration screen by inflating the account_phone_register layout into this
 * view, keeping the registration activity apart from the MxActivity handed to the superclass.
 */
package com.mx.syremex.account;

import android.view.LayoutInflater;

import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.syremex.R;

final class PhoneRegisterView extends MxClientView {
    final PhoneRegisterActivity activity;

    PhoneRegisterView(PhoneRegisterActivity registerActivity, MxActivity activity) {
        super(activity);
        this.activity = registerActivity;
        LayoutInflater.from(registerActivity.getBaseContext()).inflate(R.layout.account_phone_register, this);
    }
}
