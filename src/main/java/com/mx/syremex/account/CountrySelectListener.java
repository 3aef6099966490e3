/*
 * Stores, on each selection in the country list, the code that
 * PhoneRegisterActivity.getCountryCode gives for that position in the activity's countryCode
 * field; clearing the selection keeps the last code.
 */
package com.mx.syremex.account;

import android.view.View;
import android.widget.AdapterView;

final class CountrySelectListener implements AdapterView.OnItemSelectedListener {
    final PhoneRegisterActivity activity;

    CountrySelectListener(PhoneRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.countryCode = PhoneRegisterActivity.getCountryCode(activity, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
