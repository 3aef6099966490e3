package org.galvovo.android;

import android.content.Context;

/**
 * Stand-in for the native ad-block engine (library "galvovo-jni"), which is not part of this
 * program: it keeps the settings it is given, blocks nothing and lists no subscription.
 */
public class GalvoVo {
    private static GalvoVo sInstance;
    private Context mContext;
    private boolean mFilteringEnabled;
    private boolean mAcceptableAdsEnabled;
    private long mLastBlockedRequestCount;

    public static synchronized GalvoVo getInstance() {
        if (sInstance == null) {
            sInstance = new GalvoVo();
        }
        return sInstance;
    }

    public void setApplicationContext(Context context) {
        mContext = context;
    }

    public void setAcceptableAdsEnabled(boolean enabled) {
        mAcceptableAdsEnabled = enabled;
    }

    public void setFilteringEnabled(boolean enabled) {
        mFilteringEnabled = enabled;
    }

    public void setLastBlockedRequestCount(long count) {
        mLastBlockedRequestCount = count;
    }

    public void startEngine() {
    }

    public Subscription[] getRecommendedSubscriptions() {
        return null;
    }

    public Subscription[] getListedSubscriptions() {
        return null;
    }

    public void updateSubscriptionStatus(String url) {
    }

    public boolean isServiceRunning() {
        return ProxyService.sRunning;
    }

    public int getBlockedRequestCount() {
        return 0;
    }

    public void clearEngineCachedFilters() {
    }

    public boolean isFirstRun() {
        return false;
    }
}
