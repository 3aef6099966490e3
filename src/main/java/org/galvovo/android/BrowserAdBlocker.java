package org.galvovo.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.ShortLivedHttpService;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.AnalyticsTracker;
import com.mx.common.NetworkUtils;
import com.mx.common.PreferenceUtils;
import com.mx.common.ProxyUtils;
import com.mx.common.UrlUtils;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.TaskExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

public class BrowserAdBlocker {

    /**
     * Created lazily by getInstance and kept for the life of the process, so every field below is
     * shared by all callers.
     */
    private static BrowserAdBlocker sInstance;

    private static final String LOGTAG = "BrowserAdBlocker";

    private static final String PROXY_HOST = "127.0.0.1";

    private static final String ERROR_STATUS = "synchronize_connection_error";
    private static final String ERROR_SYNCHRONIZE_NEVER = "synchronize_never";

    public static final String EXTRA_BLOCKED_COUNT = "blocked_count";
    public static final String PREF_KEY_BLOCKED_REQUEST_COUNT = "blk_rqst_cnt";

    private boolean mEnabled;
    private Context mApplicationContext;
    /**
     * Stays false until the ServiceBinder connect callback set in setup runs; setWebViewProxy and
     * start both check it.
     */
    boolean mServiceConnected;
    private ServiceBinder mServiceBinder;
    private boolean mEngineStarted;
    /**
     * WebViews waiting for the proxy are kept as weak keys, so a WebView that is garbage-collected
     * before the engine starts drops out without being removed by hand.
     */
    private WeakHashMap<WebView, Object> mWebViewsToProxy = new WeakHashMap<WebView, Object>();
    /**
     * Only the keys of mWebViewsToProxy matter; this shared object is just a non-null value to
     * store with each key.
     */
    private final Object WEAK_HASH_CONTENT = LOGTAG;
    boolean mAcceptableAdEnabled;
    /**
     * Maps a domain to the number of requests blocked while pages of that domain were loaded;
     * filled by countSessionBlockedData.
     */
    private HashMap<String, Integer> mBlockedCounter = new HashMap<String, Integer>();
    /**
     * Baseline engine total from the last count, so each call to countSessionBlockedData takes
     * only the new blocks.
     */
    private int mLastTotalBlocked;
    private boolean mSystemCompatible;
    private BroadcastReceiver mReceiver = null;

    private BrowserAdBlocker() {

    }

    public static BrowserAdBlocker getInstance() {
        if (sInstance == null) {
            sInstance = new BrowserAdBlocker();
        }
        return sInstance;
    }

    /**
     * Returns true only when the proxy was actually set. If the feature is on but the service or
     * the engine is not ready yet, the WebView is queued and false is returned; startEngine later
     * calls this again for each queued WebView. If the feature is off or the system is
     * incompatible, nothing is queued.
     */
    public boolean setWebViewProxy(WebView webView) {
        String logMsg = "setWebViewProxy mServiceConnected = "
                + mServiceConnected + ";mEngineStarted=" + mEngineStarted;
        boolean success = false;
        if (mEnabled && mSystemCompatible) {
            final boolean bothReady = mServiceConnected && mEngineStarted;
            if (bothReady) {
                // The port comes from preferences and defaults to 2020, so it must match the port
                // the proxy service listens on.
                int port = getLastPort();
                success = ProxyUtils.setProxy(webView, PROXY_HOST, port);
                String proxyLog = "setWebViewProxy lastPort=" + port
                        + "; success=" + success;
            }
            else {
                // Proxy is applied once the engine and service are ready
                mWebViewsToProxy.put(webView, WEAK_HASH_CONTENT);
            }
        }
        return success;
    }

    /**
     * Must run before tryToStart, because it sets mSystemCompatible, which shouldInit and setup
     * depend on. A null context leaves every flag unchanged.
     */
    public final void loadAdBlockJNI(Context context) {
        if (context != null) {
            String ADBLOCK_ENABLED_PREF_KEY = context
                    .getString(R.string.adblock_enabled_preference_key);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing preference is written as false, so the feature stays off until it is
            // enabled elsewhere.
            if (pref.contains(ADBLOCK_ENABLED_PREF_KEY))
                mEnabled = pref.getBoolean(ADBLOCK_ENABLED_PREF_KEY, false);
            else {
                PreferenceUtils.putBoolean(pref, ADBLOCK_ENABLED_PREF_KEY, false);
                mEnabled = false;
            }
            final String ACCEPTABLE_ADS_ENABLED_PREF_KEY = context
                    .getString(R.string.acceptable_ads_enabled_preference_key);
            // Unlike the main switch, acceptable ads default to true when no preference is stored.
            mAcceptableAdEnabled = pref.getBoolean(
                    ACCEPTABLE_ADS_ENABLED_PREF_KEY, true);
            mSystemCompatible = IsSystemCompatible();
            if (mEnabled && mSystemCompatible) {
                try {
                    System.loadLibrary("galvovo-jni");
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                    mEnabled = false;
                    PreferenceUtils.putBoolean(pref, ADBLOCK_ENABLED_PREF_KEY, false);
                }
            }

        }        
    }

    /**
     * Requires SDK level 10 or higher and an ARM CPU that is not ARMv6. For example "armv7l"
     * passes, while "armv6l", "x86" and an empty string all fail.
     */
    private final boolean IsSystemCompatible() {
        if (BrowserConfig.sdkInt < 10)
            return false;
        String arch = BrowserConfig.getInstance().getOsArch();
        return TextUtils.isEmpty(arch) || !arch.contains("arm") || arch.contains("armv6") ? false : true;
    }

    public final boolean checkSystemCompatible() {
        return mSystemCompatible;
    }

    /**
     * Runs setup and start only once: after setup stores the application context, shouldInit
     * returns false.
     */
    public final void tryToStart(Context context) {
        if (getInstance().shouldInit()) {
            getInstance().setup(context.getApplicationContext());
            getInstance().start();
        }       
    }

    public final void setAcceptableAdsEnabled(boolean enabled) {
        mAcceptableAdEnabled = enabled;
        String logMsg = "setAcceptableAdsEnabled enabled=" + enabled
                + ";mEngineStarted=" + mEngineStarted;
        // Before the engine starts, only the field is updated; startEngine later applies the
        // stored value.
        if (mEngineStarted) {
            GalvoVo.getInstance().setAcceptableAdsEnabled(enabled);
        }
    }   

    private boolean shouldInit() {
        return mSystemCompatible && (mApplicationContext == null);
    }

    /**
     * Seeds the engine with the blocked count saved in preferences and creates the binder whose
     * connect callback marks the service as connected and broadcasts that the proxy server has
     * started.
     */
    private void setup(Context context) {
        if (mSystemCompatible) {
            mApplicationContext = context.getApplicationContext();
            GalvoVo.getInstance().setApplicationContext(
                    mApplicationContext);
            mServiceBinder = new ServiceBinder(mApplicationContext);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
            long adsCount = prefs.getLong(PREF_KEY_BLOCKED_REQUEST_COUNT, 0);
            GalvoVo.getInstance().setLastBlockedRequestCount(adsCount);

            mServiceBinder.setOnConnectHandler(new ServiceBinder.OnConnectHandler() {
                @Override
                public void onConnect(ProxyService service) {
                    mServiceConnected = true;
                    // Notify that the proxy server is started.
                    BroadcastRegistry
                            .getInstance()
                            .sendBroadcast(
                                    new Intent(
                                            "com.mx.syremex.action.proxy_server_started"));
                }
            });
        }
    }

    /**
     * Runs at most once, because mEngineStarted is set here. The flag is set before the queued
     * WebViews are replayed so that setWebViewProxy sees the engine as started.
     */
    public final void startEngine() {
        if (!mEngineStarted && mEnabled && mSystemCompatible) {
            GalvoVo.getInstance().startEngine();

            fetchEasyList(false);

            mEngineStarted = true;
            // sync webView proxy
            Set<WebView> syncProxy = mWebViewsToProxy.keySet();
            for (WebView webView : syncProxy) {
                setWebViewProxy(webView);
            }
            lazySetAcceptableAdsEnabled();
        }  
              
    }

    /**
     * Applies the acceptable-ads setting 5 seconds after the engine starts. The field is read when
     * the task runs, so a change made during the delay is the one applied.
     */
    private void lazySetAcceptableAdsEnabled() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GalvoVo.getInstance().setAcceptableAdsEnabled(
                        mAcceptableAdEnabled);
            }
        }, 5000);
    }

    /**
     * Static, so it counts subscription-download retries across the whole process; AdBlockReceiver
     * reads and increments it.
     */
    static int mFetchEasyListRetryCount = 0;

    /**
     * Removes patterns.ini from the files directory; File.delete returns false when the file does
     * not exist, so a missing file is not an error.
     */
    final void deleteErrorPatternFile() {
        String path = BrowserConfig.filesDirPath + "/patterns.ini";
        File patterns = new File(path);
        boolean success = patterns.delete();
        String info = "delete success=" + success;
    }

    /**
     * Runs on the TaskExecutor, not on the caller's thread. When recoveryFromError is true it
     * deletes the pattern file first, so the subscription is built again from scratch.
     */
    final void fetchEasyList(final boolean recoveryFromError) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (recoveryFromError) {
                    deleteErrorPatternFile();
                }
                try {
                    GalvoVo.getInstance().getRecommendedSubscriptions();
                    Subscription[] list = GalvoVo.getInstance()
                            .getListedSubscriptions();
                    // Only the first listed subscription is updated and its title stored. An empty
                    // array throws inside the try and is caught, which leaves mSubscriptionTitle
                    // unchanged.
                    if (list != null) {
                        GalvoVo.getInstance().updateSubscriptionStatus(
                                list[0].url);
                        mSubscriptionTitle = list[0].title;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        TaskExecutor.getInstance().execute(runnable);
    }

    String mSubscriptionTitle;

    public final String getSubscriptionTitle() {
        return mSubscriptionTitle;
    }

    /**
     * Needs setup to have run first, because it uses mServiceBinder and mApplicationContext. It
     * replaces the pending WebView map, so WebViews queued before this call are dropped.
     */
    public final void start() {
        if (mEnabled) {
            mWebViewsToProxy = new WeakHashMap<WebView, Object>();
            setFilteringEnabled(true);
            startProxyService();
            if (!mServiceConnected) {
                mServiceBinder.bind();
            }
            mLastTotalBlocked = GalvoVo.getInstance().getBlockedRequestCount();
            // Registered once per process for all three actions; the null check stops a second
            // start from registering the receiver twice.
            if (mReceiver == null) {
                mReceiver = new AdBlockReceiver();
                mApplicationContext
                        .registerReceiver(
                                mReceiver,
                                new IntentFilter(
                                        AdBlockReceiver.BROADCAST_SUBSCRIPTION_STATUS));
                mApplicationContext.registerReceiver(mReceiver,
                        new IntentFilter(AdBlockReceiver.SERVICE_STATE_CHANGED));
                mApplicationContext.registerReceiver(mReceiver,
                        new IntentFilter(AdBlockReceiver.PROXY_FAILURE));
            }
        }       
    }

    /**
     * Updates both this class's switch and the engine's, so setWebViewProxy and the count methods
     * follow the same value.
     */
    public void setFilteringEnabled(boolean enabled) {
        String logMsg = "setFilteringEnabled enabled=" + enabled;
        mEnabled = enabled;
        GalvoVo.getInstance().setFilteringEnabled(enabled);
    }    

    private void startProxyService() {
        if (!GalvoVo.getInstance().isServiceRunning()) {
            mApplicationContext.startService(new Intent(mApplicationContext,
                    ProxyService.class));
        }
    }

    public void stopProxyService() {
        if (mSystemCompatible && mApplicationContext != null)
            mApplicationContext.stopService(new Intent(mApplicationContext,
                    ProxyService.class));
    }    

    /**
     * Adds the engine's session count to the saved total; for example, 4 blocked this session plus
     * 10 saved gives 14. A session count of zero skips all of this.
     */
    public void syncBlockedRequestCount() {
        if (mEnabled) {
            int requestCount = GalvoVo.getInstance()
                    .getBlockedRequestCount();
            if (requestCount != 0) {
                long currentCount = requestCount
                        + BrowserPreferences.getInstance().getLong(
                                PREF_KEY_BLOCKED_REQUEST_COUNT, 0L);
                AnalyticsTracker.getInstance();
                String sessionEvent = "blockAdCountSession_" + requestCount;
                AnalyticsTracker.flush();
                AnalyticsTracker.getInstance();
                String totalEvent = "blockAdCountAll_" + currentCount;
                AnalyticsTracker.flush();
            }
        }
    }

    /**
     * Passes the current engine blocked count to ShortLivedHttpService as an extra under the sync
     * action.
     */
    public final void postSyncAdBlockData(Activity activity) {
        Intent intent = new Intent(activity, ShortLivedHttpService.class);
        intent.setAction("com.mx.syremex.action.sync_adblock_data");
        int blocked = GalvoVo.getInstance().getBlockedRequestCount();
        String info = "postSyncAdBlockData blockedRequestCount=" + blocked;
        intent.putExtra(EXTRA_BLOCKED_COUNT, blocked);
        activity.startService(intent);
    }

    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that first calls
     * getInstance.
     */
    private Handler mHandler = new Handler() {
    };

    /**
     * Adds the blocks since the previous call to the domain of the given URL. For example, with a
     * baseline of 5 and an engine total of 12, 7 is added to that domain and the baseline becomes
     * 12.
     */
    public final void countSessionBlockedData(String url) {
        if (mEnabled && mSystemCompatible) {
            int totalBlocked = GalvoVo.getInstance()
                    .getBlockedRequestCount();
            int count = totalBlocked - mLastTotalBlocked;
            mLastTotalBlocked = totalBlocked;
            String domain = UrlUtils.getDomain(url);

            Integer blocked = mBlockedCounter.get(domain);
            if (blocked == null) {
                mBlockedCounter.put(domain, count);
            } else {
                mBlockedCounter.put(domain, count + blocked);
            }
        }       
    }

    /**
     * Multiplies the blocked count by a fixed factor of 1001; for example, 3 blocked requests give
     * 3003.
     */
    public final long getSavedTraffic(long blockedCount) {
        return blockedCount * 1001;
    }

    /**
     * Returns null for a domain that has not been counted this session, not zero.
     */
    public final Integer getDomainBlockedCount(String domain) {
        return mBlockedCounter.get(domain);
    }

    /**
     * Same sum as in syncBlockedRequestCount: the engine's session count plus the total saved in
     * preferences.
     */
    public final long getTotalBlockedCount() {
        String key = PREF_KEY_BLOCKED_REQUEST_COUNT;
        return GalvoVo.getInstance().getBlockedRequestCount()
                + BrowserPreferences.getInstance()
                        .getLong(key, 0L);
    }

    public final int getLastPort() {
        return BrowserPreferences.getInstance()
                .getInt("lastport", 2020);
    }

    /**
     * Handles the three actions registered in start. Disabling here calls the engine directly, so
     * BrowserAdBlocker's own mEnabled flag is not changed.
     */
    static class AdBlockReceiver extends BroadcastReceiver {
        public static final String PROXY_FAILURE = "org.galvovo.android.PROXY_FAILURE";
        public static final String SERVICE_STATE_CHANGED = "org.galvovo.android.SERVICE_STATE_CHANGED";
        public static final String BROADCAST_SUBSCRIPTION_STATUS = "org.galvovo.android.subscription.status";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String logMsg = "onReceive intent=" + intent;
            Bundle data = intent.getExtras();
            if (action.equals(SERVICE_STATE_CHANGED)) {
                boolean enabled = data.getBoolean("enabled");
                if (enabled) {
                    boolean fromButton = data.getBoolean("manual")
                            && !data.getBoolean("configured");
                } else {
                    GalvoVo.getInstance().setFilteringEnabled(false);
                }
            } else if (action.equals(PROXY_FAILURE)) {
                GalvoVo.getInstance().setFilteringEnabled(false);
            } else if (action.equals(BROADCAST_SUBSCRIPTION_STATUS)) {
                String status = data.getString("status");
                final long lastUpdated = data.getLong("time");
                String info = "sub_" + status;
                AnalyticsTracker.getInstance();
                AnalyticsTracker.flush();
                String logMsgStatus = "BROADCAST_SUBSCRIPTION_STATUS text=" + status + ";time=" + lastUpdated
                        + ";mFetchEasyListRetryCount = " + mFetchEasyListRetryCount;
                // Both error statuses delete the pattern file. A new download is tried only when
                // the network is up.
                if (ERROR_STATUS.equals(status) || ERROR_SYNCHRONIZE_NEVER.equals(status)) {
                    BrowserAdBlocker.getInstance().deleteErrorPatternFile();
                    boolean isNetworkAlive = NetworkUtils.isNetworkAvailable();
                    if (isNetworkAlive) {
                        // The post-increment allows retries while the counter is 0, 1 or 2, so at
                        // most three retries happen per process. Failures while offline do not use
                        // up a retry.
                        if (mFetchEasyListRetryCount++ < 3) {
                            BrowserAdBlocker.getInstance().fetchEasyList(true);
                    }
                }
                } else if ("synchronize_last_at".equals(status)) {
                    GalvoVo.getInstance().clearEngineCachedFilters();                   
                    BrowserAdBlocker.getInstance().showFirstRunNotification();
                }
            }
        }
    }

    /**
     * Shows a notification only when the engine reports a first run and the SDK level is 16 or
     * higher. Tapping it opens the browser activity with the settings URI.
     */
    final void showFirstRunNotification() {
        if (GalvoVo.getInstance().isFirstRun()) {
            Context context = mApplicationContext;
            if (BrowserConfig.sdkInt >= 16) {
                Notification.Builder builder = new Notification.Builder(context);
                String title = context
                        .getString(R.string.adblock_first_run_title);
                builder.setContentTitle(title)
                        .setContentText(
                                context.getString(R.string.adblock_first_run_message))
                        .setSmallIcon(R.drawable.notification_adblock_icon)
                        .setAutoCancel(true).setTicker(title);

                Intent openSettingsIntent = new Intent(context,
                        MxBrowserActivity.class);
                openSettingsIntent
                        .setData(Uri.parse(context
                                .getString(R.string.open_abp_settings_uri)));
                openSettingsIntent.setAction("com.mx.syremex.OPEN_IN_NEW");
                // The request code and the notification id are the same constant, and
                // FLAG_UPDATE_CURRENT is set, so posting again replaces the earlier notification
                // and its intent.
                PendingIntent pendingOpenSettings = PendingIntent
                        .getActivity(context,
                                1111,
                                openSettingsIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingOpenSettings);
                Notification n = builder.build();
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(1111, n);
            }
        }
    }

}
