/*
 * An activity that only inflates a fixed layout when created. Its lifecycle overrides do nothing
 * beyond the superclass calls.
 */
package com.mx.syremex.biz;

import android.app.Activity;
import android.os.Bundle;

import com.mx.syremex.R;

public class SoloActivity extends Activity {
    private int             delay = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.solo_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
