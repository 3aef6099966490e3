/*
 * Activity that hosts MxHistoryClientView. It registers for sync-status and skin-change broadcasts
 * when created, unregisters in onMxDestroy, and re-applies the skin when the skin changes. setupUI
 * attaches a lazily inflated tool bar and creates or reuses the client view. On tablet10 devices
 * it also picks the x offset that setupWindowSize writes into the window attributes.
 */
package com.mx.syremex.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.MenuView;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.MxToolBar;

public class HistoryActivity extends MxActivity<MxClientView> implements ActionReceiver {
    /**
     * Window x offset. It stays at 350 unless setupUI runs on a tablet10 device before
     * setupWindowSize.
     */
    private int contentWidth = 350;
    private MxToolBar toolBar;
    private MxHistoryClientView clientView;

    @Override
    protected void onMxDestroy() {
        super.onMxDestroy();
        // Balances the two registrations made in onCreateMxActivity.
        BroadcastRegistry.getInstance().unregisterListener(this);
    }

    @Override
    protected void initMainMenu(MenuView mainMenu) {
    }

    @Override
    protected void onCreateMxActivity(Bundle savedInstanceState) {
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.syncstatus", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.action.skin.changed", this);
    }

    @Override
    protected void setupUI() {
        changeSkin();
        Bundle bundle = getIntent().getExtras();
        // The tool bar is attached before the client view is built, and getToolBar hands the view
        // that same instance.
        setBottomContentView(getToolBar());
        if (clientView == null) {
            clientView = new MxHistoryClientView(this, null);
        }
        mViewManager.activateView(clientView);
        if (BrowserConfig.deviceType.equals("tablet10") == true) {
            // A location extra selects the icon-space width. Without extras, bundle is null and
            // the measure width is used.
            if (bundle != null && bundle.containsKey("location")) {
                contentWidth = getResources().getDimensionPixelSize(R.dimen.webpage_host_icon_space);
            } else {
                contentWidth = getResources().getDimensionPixelSize(R.dimen.history_measure_width);
            }
        }
    }

    @Override
    protected void setupWindowSize() {
        if (BrowserConfig.deviceType.equals("tablet10") == true) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) getResources().getDimension(R.dimen.dialog_normal_width);
            params.height = (int) getResources().getDimension(R.dimen.dialog_normal_height);
            params.x = contentWidth;
            params.y = getResources().getDimensionPixelSize(R.dimen.list_top_padding);
        }
    }

    /**
     * Inflates the tool bar once and caches it, so every caller shares one instance.
     */
    final MxToolBar getToolBar() {
        if (toolBar == null) {
            View view = View.inflate(this, R.layout.bookmark_history_toolbar, null);
            toolBar = (MxToolBar) view;
        }

        return toolBar;
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        String msg = "action:" + intent;
        if ("com.mx.action.skin.changed".equals(intent.getAction())) {
            changeSkin();
        }
    }

    @Override
    public boolean handleDefaultCommand(int command, View view) {
        boolean handled = true;
        switch (command) {
            // Command id of the button that MxHistoryClientView adds to this tool bar. Any other
            // id goes to the base class.
            case 32857:
                onBackPressed();
                break;
            default:
                handled = super.handleDefaultCommand(command, view);
                break;
        }
        return handled;
    }

}
