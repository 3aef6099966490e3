package org.galvovo.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the ad-block engine's local proxy service, which is not part of this program: it
 * runs, but serves no proxy, so it gives no binder to connect to and the browser never points its
 * connections at a proxy that is not there.
 */
public class ProxyService extends Service {
    static boolean sRunning;

    public class LocalBinder extends Binder {
        public ProxyService getService() {
            return ProxyService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = true;
    }

    @Override
    public void onDestroy() {
        sRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
