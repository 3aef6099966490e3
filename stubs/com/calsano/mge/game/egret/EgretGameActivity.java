package com.calsano.mge.game.egret;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;

/**
 * Stand-in for the Egret runtime's game screen, which is outside this program. It takes what
 * GameDispatcher hands the runtime ("Option" map, "service_id", the landscape flag) and says that
 * the runtime is not present; it loads no game.
 */
public class EgretGameActivity extends Activity {
    public static final String LANDSCAPE = "org.egret.egretruntimelauncher.LANDSCAPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(LANDSCAPE, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Map<?, ?> options = (Map<?, ?>) getIntent().getSerializableExtra("Option");
        TextView text = new TextView(this);
        text.setText("Egret runtime not present: " + getIntent().getStringExtra("service_id")
                + " " + (options == null ? "" : options.get("egret.runtime.loaderUrl")));
        setContentView(text);
    }
}
