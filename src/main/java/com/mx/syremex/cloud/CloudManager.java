/*
 * A singleton that is set up with init and then start. start registers for account-change and
 * network-enabled broadcasts, binds MxService, and queues a CloudStateTask. Each broadcast queues
 * further tasks, and those tasks call back into prepareCloud, initCloudServices and initFileSync.
 * fileSyncState and the device manager's last post result are what isFileSyncOn and isDeviceSyncOn
 * report.
 */
package com.mx.syremex.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.TaskExecutor;
import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.cloud.filesync.SimpleFileSyncCallback;
import com.mx.syremex.cloud.resend.ResendManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the cloud parts (file sync, push service, devices) for the signed-in account and starts
 * them again when the account or the network changes.
 */
public final class CloudManager implements ActionReceiver {
    private static final String FILE_SYNC_SERVER = "https://cs-s.example";
    private static CloudManager instance;
    Context context;
    boolean connected;
    Messenger messenger;
    Messenger clientMessenger;
    /**
     * The value stays -1 until login returns. Only 0 counts as file sync being on.
     */
    private int fileSyncState = -1;

    public static CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    public void init(Context context) {
        // init keeps the application context, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.clientMessenger = new Messenger(new PushMessageHandler(this));
        ResendManager.getInstance().setContext(this.context);
    }

    public void start(Context context) {
        // start replaces the stored context with the one it is given.
        this.context = context;
        BroadcastRegistry.getInstance().registerListener(AccountManager.getInstance().getAccountChangeAction(), this);
        BroadcastRegistry.getInstance().registerListener("com.mx.action.network.enabled", this);
        context.bindService(new Intent(context, MxService.class), new CloudServiceConnection(this),
                Context.BIND_AUTO_CREATE);
        TaskExecutor.getInstance().execute(new CloudStateTask(this, 8388644));
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        if ("com.mx.action.network.enabled".equals(intent.getAction())) {
            TaskExecutor.getInstance().execute(new CloudStateTask(this, 8388649));
        } else {
            // The old account's cloud stops before the new one's starts.
            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    new CloudStateTask(CloudManager.this, 8388645).execute();
                    new CloudStateTask(CloudManager.this, 8388644).execute();
                }
            });
        }
    }

    void prepareCloud() {
        FileSyncManager.getInstance().init(AccountManager.getUserInfo());
        FileSyncManager.getInstance().startService(FILE_SYNC_SERVER);
    }

    void initCloudServices() throws JSONException {
        // The account credentials are sent to MxService as a JSON string under the extra "auth".
        JSONObject auth = new JSONObject().put("UserID", AccountManager.getUserId())
                .put("HashKey", AccountManager.getAuthKey()).put("Maxauth", AccountManager.getInstance().getMaxAuth());
        context.startService(new Intent(context, MxService.class).putExtra("auth", auth.toString()));
        TaskExecutor.getInstance().execute(new InitDeviceTask(this));
    }

    void initFileSync() {
        fileSyncState = FileSyncManager.getInstance().login(BrowserConfig.getCloudSubDir(),
                new SimpleFileSyncCallback(), this);
    }

    int getFileSyncState() {
        return fileSyncState;
    }

    boolean getDeviceState() {
        return CloudDeviceManager.getInstance(context).isLastPostSucceeded();
    }

    public boolean isFileSyncOn() {
        return fileSyncState == 0;
    }

    public boolean isDeviceSyncOn() {
        return getDeviceState();
    }
}
