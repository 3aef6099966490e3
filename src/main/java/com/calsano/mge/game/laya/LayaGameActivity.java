/*
 * Runs a Laya game plug-in from the launching intent. onCreate configures LayaPluginManager from
 * the extras, shows a horizontal progress bar, then prepares the plug-in on a background thread
 * through DownloadProxy. The proxy reports back through the download callbacks: onDownloadStart
 * tells it to begin downloading, onDownloadProgress adds up bytes for the bar, and
 * onDownloadSuccessed marks the plug-in ready. After prepare returns, the UI thread either starts
 * the plug-in or shows an error and closes. Pause, resume, destroy and configuration changes are
 * passed on to the plug-in manager.
 */
package com.calsano.mge.game.laya;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.minovan.download.DownloadProxy;
import com.minovan.download.IDownloadSessionListener;
import com.minovan.iexternalinterface.ILoadingView;
import com.minovan.iexternalinterface.IPluginListener;
import com.minovan.plugin.LayaPluginManager;

/**
 * Plays a Laya game: extras "Orientation", "StartPlugin" (the plug-in to run), "Option"
 * ("type,value;" pairs) and "IsFullScreen". The plug-in is brought up to date through
 * DownloadProxy, then started through LayaPluginManager.
 */
public class LayaGameActivity extends Activity implements ILoadingView, IPluginListener, IDownloadSessionListener {
    private ProgressBar mProgressBar;
    private DownloadProxy mDownloadProxy;
    private String mStartPlugin;
    private boolean mPrepared;
    /**
     * Bytes received so far, summed over every progress callback; the bar shows it as a share of
     * the plug-in size.
     */
    private int mDownloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mStartPlugin = intent.getStringExtra("StartPlugin");

        LayaPluginManager manager = LayaPluginManager.getInstance();
        // The activity is passed as the loading view and plug-in listener that it implements.
        manager.initialize(this, this, this, GameSettingsManager.getLayaConfig(this));
        manager.setFullScreen(intent.getBooleanExtra("IsFullScreen", false));
        manager.setScreenOrientation(intent.getStringExtra("Orientation"));
        String options = intent.getStringExtra("Option");
        if (options != null) {
            // Each ';'-separated pair is split at its first comma: "quality,high;x,1,2" gives
            // setOption("quality","high") and setOption("x","1,2"). A pair with no comma, or with
            // the comma first, is skipped.
            for (String pair : options.split(";")) {
                int comma = pair.indexOf(',');
                if (comma > 0) {
                    manager.setOption(pair.substring(0, comma), pair.substring(comma + 1));
                }
            }
        }

        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        setContentView(mProgressBar);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The proxy is built and prepare is called here, off the UI thread; the download
                // callbacks read this field.
                mDownloadProxy = new DownloadProxy(getApplicationContext(), mStartPlugin);
                mDownloadProxy.prepare(LayaGameActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left while the plug-in was being prepared; a finishing
                        // activity neither starts it nor shows the error.
                        if (isFinishing()) {
                            return;
                        }
                        // Only onDownloadSuccessed sets this flag, so any other outcome of prepare
                        // ends with the error toast and finish.
                        if (mPrepared) {
                            LayaPluginManager.getInstance().start(mStartPlugin);
                        } else {
                            Toast.makeText(LayaGameActivity.this, R.string.mge_error_plugin_download, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDownloadStart() {
        mDownloadProxy.prepareDownload(this);
    }

    @Override
    public void onDownloadProgress(int bytes) {
        mDownloaded += bytes;
        int size = mDownloadProxy.getPluginSize();
        // Skipped while the size is zero or unknown, which would otherwise divide by zero.
        if (size > 0) {
            // The long multiply avoids int overflow on large plug-ins: 524288 bytes of 2097152
            // gives 524288*100/2097152 = 25 on the bar's default scale of 100, and min holds it at
            // 100 if more bytes arrive than the size.
            mProgressBar.setProgress(Math.min(100, (int) (mDownloaded * 100L / size)));
        }
    }

    @Override
    public void onDownloadSuccessed() {
        mPrepared = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LayaPluginManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LayaPluginManager.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        // The plug-in is torn down before the activity's own destroy runs.
        LayaPluginManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayaPluginManager.getInstance().onConfigurationChanged(newConfig);
    }
}
