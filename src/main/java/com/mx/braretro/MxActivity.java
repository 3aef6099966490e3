/*
 * Abstract base for screens built on BrowserFrameLayout. onCreate inflates mx_main_frame, builds a
 * ViewManager over the body and then calls the subclass hooks in a fixed order. The active client
 * view gets commands, keys, activity results and configuration changes before the activity's own
 * handling, and the menu is created lazily on the first Menu key. Lifecycle callbacks update
 * mActivityInPause and hand off to the onMx hooks; destroy clears the notify handler and the view
 * groups.
 */
package com.mx.braretro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;

/**
 * Base of every screen: a BrowserFrameLayout with top content, client area and bottom content.
 * Commands go to the active client view first, then to handleDefaultCommand.
 */
public abstract class MxActivity<T extends ClientView> extends Activity implements CommandHandler, ViewListener<T> {
    public ViewManager<T> mViewManager;
    public MenuView mMenu;
    Handler mNotifyHandler;
    protected boolean mActivityInPause;
    protected BrowserFrameLayout mMainFrame;
    private T activeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHolder.getInstance().setActivity(this);
        mNotifyHandler = new ActivityHandler(this);
        // The content must be set before the lookups below, and createViewManager finds R.id.body
        // in it, so this order matters.
        setContentView(R.layout.mx_main_frame);
        mMainFrame = (BrowserFrameLayout) findViewById(R.id.main_frame);
        mViewManager = createViewManager();
        // The subclass hook runs once the frame and view manager exist, and before setupWindowSize
        // and setupUI.
        onCreateMxActivity(savedInstanceState);
        setupWindowSize();
        // Re-applying the attributes pushes any window changes made in setupWindowSize.
        getWindow().setAttributes(getWindow().getAttributes());
        setupUI();
        // Statistics set-up runs on the background thread instead of in onCreate.
        BackgroundExecutor.getInstance().execute(new StatisticsInitTask(this));
    }

    protected abstract void onCreateMxActivity(Bundle savedInstanceState);

    protected abstract void setupUI();

    protected abstract void initMainMenu(MenuView menu);

    protected void setupWindowSize() {
    }

    public ViewManager<T> createViewManager() {
        return new ViewManager<T>(this, new ViewGroupContainer((ViewGroup) findViewById(R.id.body)), this);
    }

    public ViewManager<T> getViewManager() {
        return mViewManager;
    }

    public Handler getNotifyHandler() {
        return mNotifyHandler;
    }

    public BrowserFrameLayout getMainFrame() {
        return mMainFrame;
    }

    public ViewGroup getTopContentView() {
        // top_content must be a ViewGroup for this cast to hold.
        return (ViewGroup) mMainFrame.topPanel;
    }

    public void setTopContentView(View view) {
        // Adds without clearing, unlike setBottomContentView, which keeps a single child.
        getTopContentView().addView(view);
    }

    public ViewGroup getBottomContentView() {
        return (ViewGroup) mMainFrame.bottomPanel;
    }

    protected void setBottomContentView(View view) {
        getBottomContentView().removeAllViews();
        getBottomContentView().addView(view);
    }

    public void hideBottomContent() {
        mMainFrame.bottomContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean handleCommand(int commandId, View view) {
        T active = mViewManager.getActiveView();
        // The active view gets first refusal; handleDefaultCommand sees only what the active view
        // does not consume, and by default declines it.
        if (active != null && active.handleCommand(commandId, view)) {
            return true;
        }
        return handleDefaultCommand(commandId, view);
    }

    public boolean handleDefaultCommand(int commandId, View view) {
        return false;
    }

    protected void bindClickEvent(int viewId, View view, int commandId, CommandHandler handler) {
        if (view != null) {
            // A null view is skipped silently.
            view.setOnClickListener(new CommandClickListener(commandId, handler, view, viewId));
        }
    }

    public void showToastMessage(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Re-themes the window's background: the app's own, else the picture chosen for the DIY skin,
     * else the skin package's.
     */
    protected void changeSkin() {
        View container = getMainFrame().findViewById(R.id.main_frame_container);
        if (BrowserPreferences.getInstance().useDefaultSkin) {
            AppUtils.setBackground(getResources(), R.drawable.main_bg, container);
        } else if (getSharedPreferences("skin", MODE_PRIVATE).getString("diy_skin_pic", "").length() > 0) {
            // Chosen only when the default-skin preference is off and the skin preferences hold a
            // non-empty diy_skin_pic value.
            container.setBackgroundDrawable(SkinResources.getInstance().getDiySkinDrawable());
        } else {
            // The skin drawable id is resolved through SkinResources and loaded from the skin's
            // own Resources.
            AppUtils.setBackground(SkinResources.getInstance().getSkinResources(),
                    SkinResources.getInstance().resolveId(R.drawable.skin_main_bg), container);
        }
    }

    @Override
    public void onClientViewGroupChange() {
    }

    @Override
    public void onClientViewChange(T clientview) {
        // The previous view is deactivated only when it differs and is an MxClientView; the new
        // view is always activated, even when it is the same one.
        if (activeView != clientview && activeView instanceof MxClientView) {
            ((MxClientView) activeView).onDeActive();
        }
        activeView = clientview;
        clientview.onActive();
        // The notify handler gets message 1002 after every change.
        mNotifyHandler.sendEmptyMessage(1002);
    }

    void initMenu() {
        // Built on the first Menu key, then filled by the subclass through initMainMenu.
        mMenu = new MxMenuImpl(mMainFrame, this);
        initMainMenu(mMenu);
    }

    protected void initBrowserActivity() {
    }

    protected void handTaskExcuteEvent(int what, int arg1, int arg2, Object obj) {
    }

    protected void onClientViewActivised(ClientView view) {
    }

    protected void handleMessage(Message msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The active page sees the key first (the home page closes an open folder on Back).
        T page = mViewManager.getActiveView();
        if (page != null && page.getView().onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mMenu == null) {
                initMenu();
            }
            // The Menu key toggles the menu.
            if (mMenu.isShowing()) {
                mMenu.hide();
            } else {
                mMenu.show();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open menu first, then steps back in the active view. Only when
            // neither applies does the Activity handle the key.
            if (mMenu != null && mMenu.isShowing()) {
                mMenu.hide();
                return true;
            }
            T active = mViewManager.getActiveView();
            if (active != null && active.canGoBack()) {
                active.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        T active = mViewManager.getActiveView();
        if (active != null) {
            active.onClientViewResult(data, requestCode, resultCode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        T active = mViewManager.getActiveView();
        if (active != null) {
            active.onConfigurationChanged(newConfig);
            // Both hooks run on the active view before onMxConfigurationChanged.
            active.onScreenSizeChange();
        }
        onMxConfigurationChanged(newConfig);
    }

    public void onMxConfigurationChanged(Configuration newConfig) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set before the hook, so onMxPause already sees true.
        mActivityInPause = true;
        onMxPause();
    }

    protected void onMxPause() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityInPause = false;
        onMxResume();
    }

    protected void onMxResume() {
    }

    @Override
    protected void onDestroy() {
        // Subclass teardown runs before the Activity's own onDestroy.
        onMxDestroy();
        super.onDestroy();
    }

    protected void onMxDestroy() {
        // A null token removes every pending message and callback.
        mNotifyHandler.removeCallbacksAndMessages(null);
        if (mViewManager != null) {
            mViewManager.destroyGroups();
        }
    }
}
