/*
 * Background task that runs one cloud lifecycle step, chosen by the int given to the constructor,
 * which is also handed to MxAsyncTask. execute compares that value with three constants. Any other
 * value skips every branch and only reads the CloudManager singleton's file-sync and device states
 * at the end. The branches drive the shared CloudManager and the MxDataTransfer,
 * CloudDiskTransfer, TabSyncer and FileSyncManager singletons. The init and teardown branches each
 * end by broadcasting an intent through BroadcastRegistry.
 */
package com.mx.syremex.cloud;

import android.content.Intent;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.cloud.disk.CloudDiskTransfer;
import com.mx.syremex.cloud.tabsync.TabSyncer;
import com.mx.braretro.MxAsyncTask;
import com.mx.braretro.BroadcastRegistry;

final class CloudStateTask extends MxAsyncTask {
	final CloudManager cloudManager;
	int state = 0;

	public CloudStateTask(CloudManager cloudManager, int param) {
		super(param);
		this.cloudManager = cloudManager;
		state = param;
	}

	@Override
    protected final void execute() {
        // STATE: INIT CLOUD
        if (state == 8388644) {
            // Anonymous accounts only get prepareCloud; the service, transfer, sync and send setup
            // below runs only for a non-anonymous account.
            if (!AccountManager.getInstance().isAnonymous()) {
                // Any exception aborts the remaining steps, so the inited broadcast goes out only
                // after every step has returned normally.
                try {
                    cloudManager.prepareCloud();
                    cloudManager.initCloudServices();
                    String fileTransferSts = "fileTransfer init status=" + MxDataTransfer.getInstance().init(cloudManager.context);

                    String diskStatus = "disk init status=" + CloudDiskTransfer.getInstance().initTransfer(cloudManager.context);

                    MxDataTransfer.getInstance().fetchPushMessages();
                    cloudManager.initFileSync();

                    String tabSyncerSts = "tabSyncer init status=" + TabSyncer.getInstance().init(cloudManager.context);

                    CloudTransferHelper.resumeTasksIfAllowed(cloudManager.context, false);

                    MxCloudSendActivity.initialize(cloudManager.context, AccountManager.getInstance().getUserId());
                    BroadcastRegistry.getInstance().broadcast(new Intent("com.mx.syremex.cloudmanager.inited"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                cloudManager.prepareCloud();
            }
        }
        else if (state == 8388645) {
            // STATE: DESTROY CLOUD
            TabSyncer.getInstance().stop();
            CloudDiskTransfer.getInstance().stop();

            FileSyncManager.getInstance().logout();
            FileSyncManager.getInstance().stop();

            BroadcastRegistry.getInstance().broadcast(new Intent("com.mx.syremex.cloudmanager.destoryed"));
        } else if (state == 8388649) {
            cloudManager.prepareCloud();
            MxDataTransfer.getInstance().fetchPushMessages();
            cloudManager.initFileSync();
        }

        String fileSyncSts = "FileSync State=" + CloudManager.getInstance().getFileSyncState() + " , Device State=" + CloudManager.getInstance().getDeviceState();
        String str = "start state=" + fileSyncSts;
    }
}
