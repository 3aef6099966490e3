/*
 * Shows a horizontal progress bar while PluginManager prepares the plug-ins. mDone is set on
 * success or failure, so leaving the screen earlier cancels the preparation. Success shows only
 * the game's name.
 */
package com.calsano.mge.game.cocosplay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.cocos.play.CocosPlay;
import com.cocos.play.callback.OnPreparePluginsListener;
import com.cocos.play.magic.PluginManager;
import com.cocos.play.magic.PluginPaths;

/**
 * Stand-in for the Cocos Play engine's game activity (outside this program). Extras "account_uid",
 * "game_key", "game_name", "orientation". It prepares the SDK and channel plug-ins through
 * PluginManager as the engine does, then runs no engine: it shows the game's name.
 */
public class CocosPlayGameActivity extends Activity {
    private final PluginManager mPluginManager = new PluginManager();
    private ProgressBar mProgressBar;
    private boolean mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation("landscape".equalsIgnoreCase(getIntent().getStringExtra("orientation"))
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        setContentView(mProgressBar);

        CocosPlay.channelId = GameSettingsManager.getPn(this);
        PluginPaths.setupDirectories(this);
        mPluginManager.setListener(new PrepareListener());
        mPluginManager.start();
    }

    private class PrepareListener implements OnPreparePluginsListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int current, int total) {
            mProgressBar.setMax(Math.max(total, 1));
            mProgressBar.setProgress(current);
        }

        @Override
        public void onSuccess() {
            mDone = true;
            TextView view = new TextView(CocosPlayGameActivity.this);
            view.setText(getIntent().getStringExtra("game_name"));
            setContentView(view);
        }

        @Override
        public void onFailure(String reason) {
            mDone = true;
            Toast.makeText(CocosPlayGameActivity.this, R.string.mge_error_plugin_download, Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (!mDone) {
            mPluginManager.cancel();
        }
        super.onDestroy();
    }
}
