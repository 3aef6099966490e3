package com.calsano.mge.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Cocos2d-x engine's game screen, which is native code outside this program. It
 * takes the game GameDispatcher names ("game_name", "orientation") and says that the engine is
 * not present; it runs no game.
 */
public class MgeCocos2dActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Cocos2d-x engine not present: " + getIntent().getStringExtra("game_name")
                + " (" + getIntent().getStringExtra("orientation") + ")");
        setContentView(text);
    }
}
