package com.calsano.mge.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Stand-in for the billing screen that WgePlay.pay opens, a payment service outside this program.
 * It reads what WgePlay hands it and answers unpaid: it shows the refusal, returns RESULT_CANCELED
 * and closes.
 */
public class MgePaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String item = extras == null ? null : extras.getString("item_name");
        String fee = extras == null ? null : extras.getString("pay_fee");
        Toast.makeText(this, "Payment not available: " + item + " (" + fee + ") not paid",
                Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
