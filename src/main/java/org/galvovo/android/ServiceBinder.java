/*
 * Binds ProxyService with BIND_AUTO_CREATE, which creates the service if it is not running. When
 * the connection arrives, the binder is cast to ProxyService.LocalBinder and the service it holds
 * is passed to the registered handler. The handler is read only at connect time, so it should be
 * set before bind or the service is not handed on.
 */
package org.galvovo.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds ProxyService and hands it to the connect handler.
 */
public class ServiceBinder {
    public interface OnConnectHandler {
        void onConnect(ProxyService service);
    }

    private final Context mContext;
    private OnConnectHandler mOnConnectHandler;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // a service that gives no binder is never connected (the platform calls onNullBinding)
            if (mOnConnectHandler != null && binder != null) {
                // The cast holds only when the service returns a LocalBinder from this process.
                mOnConnectHandler.onConnect(((ProxyService.LocalBinder) binder).getService());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public ServiceBinder(Context context) {
        mContext = context;
    }

    public void setOnConnectHandler(OnConnectHandler handler) {
        mOnConnectHandler = handler;
    }

    public void bind() {
        mContext.bindService(new Intent(mContext, ProxyService.class), mConnection, Context.BIND_AUTO_CREATE);
    }
}
