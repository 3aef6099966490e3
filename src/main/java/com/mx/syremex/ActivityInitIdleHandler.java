/*
 * Performs the browser activity's deferred start-up work from the main thread's message queue once
 * the queue goes idle. queueIdle initialises the application's browser resources and the client
 * view control, creates the view manager and restores it from the saved bundle, wires a preference
 * observer, and builds the UI. It then starts downloads, broadcast listeners and deferred
 * services, and replays intents the activity queued before this ran. Two delayed notify messages
 * follow, a default search provider is registered, and a memory check goes to a background
 * executor. Returning false removes the handler, so the work does not repeat.
 */
package com.mx.syremex;

import android.os.Bundle;
import android.os.MessageQueue;
import android.view.View;

import com.mx.syremex.download.DownloadInitializer;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.WeChatShare;
import com.mx.common.CredentialValidator;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.BroadcastRegistry;

final class ActivityInitIdleHandler implements MessageQueue.IdleHandler {
    final MxBrowserActivity activity;
    final Bundle savedState;
    
    ActivityInitIdleHandler(MxBrowserActivity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
    }
    
    @Override
    public boolean queueIdle() {
        // Started here and stopped after the fullscreen layout update, so this start/stop pair
        // brackets most of the initialisation steps below.
        CredentialValidator.start();
        // 初始化浏览器资源
        ((MxBrowser) activity.getApplication()).initBrowser();

        // 获得全局的客户端视图对象
        BrowserClientViewControl.getInstance();
        BrowserClientViewControl.init(activity);

        // 初始化页面管理器
        activity.mViewManager = activity.createViewManager();
        activity.getViewManager().restoreState(savedState);
                
        // 设置界面
        PreferenceObserver l = new PreferenceObserver(activity);
        // The same observer is registered with the activity and with the preferences singleton, so
        // setting changes reach the activity.
        activity.startManagingBrowserSettingsObserver(l);
        BrowserPreferences.getInstance().addObserver(l);
        activity.setupUI();

        // 非恢复状态时移除SplashView
        if (activity.restoring) {
            String s = "restore.splashView:" + activity.restoring;
        } else {
            String s = "restore.splashView:" + activity.restoring;            
            // The splash view is removed only on a fresh start; when restoring it is left in
            // place, and a missing view is ignored.
            View splash = activity.getMainFrame().findViewById(R.id.splash_view);
            if (splash != null) {
                activity.getMainFrame().removeView(splash);
            }
        }

        DownloadInitializer.initialize(activity);
        activity.reportAfterCreate();
        BroadcastRegistry.getInstance();
        BroadcastRegistry.registerAppListeners(activity);
        // Guide tips stay enabled only when the configured device type is exactly "phone".
        if (!BrowserConfig.deviceType.equals("phone")) {
            GuideTipManager.getInstance().disable();
        }
        activity.initDeferredServices();
        // Intents that arrived before initialisation finished are replayed through onNewIntent in
        // list order.
        if (activity.pendingIntents != null) {
            for (int i = 0; i < activity.pendingIntents.size(); i++) {
                activity.onNewIntent(activity.pendingIntents.get(i));
            }
        }
        // Both messages reach the activity's notify handler about one second later.
        activity.getNotifyHandler().sendEmptyMessageDelayed(1005, 1000L);
        activity.getNotifyHandler().sendEmptyMessageDelayed(1004, 1000L);

        activity.downloadVisualPack();
        activity.startBackgroundServices();

        // The provider is registered before it is selected, so the default key resolves when
        // setCurrentProvider runs.
        SearchProviderRegistry.getInstance().registerProvider("provider://default", new DefaultSearchProvider(activity));
        SearchProviderRegistry.getInstance().setCurrentProvider("provider://default");
        activity.updateFullscreenLayout();             
        
        CredentialValidator.stop();        
        
        activity.createShortCut(activity.getIntent());
        WeChatShare.getInstance(activity.getBaseContext());

        WeChatShare.getInstance(activity.getBaseContext());
        BrowserConfig.debugFlag = WeChatShare.isTimelineSupported();
        
        // The memory check runs off the main thread and reaches the activity through this handler.
        BackgroundExecutor.getInstance().post(new MemoryCheckTask(this));
        // Returning false tells the MessageQueue to drop this idle handler after this single run.
        return false;
    }
}
