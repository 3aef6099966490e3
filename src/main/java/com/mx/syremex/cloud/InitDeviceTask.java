/*
 * Async task that, when executed, installs an InitDeviceCallback as the CloudDeviceManager
 * listener for the manager's context and then triggers a device-info refresh. The listener is set
 * first so the refresh result reaches it.
 */
package com.mx.syremex.cloud;

import com.mx.braretro.MxAsyncTask;

final class InitDeviceTask extends MxAsyncTask {
    final CloudManager manager;

    InitDeviceTask(CloudManager cloudManager) {
        super(8388650);
        this.manager = cloudManager;
    }

    @Override
    protected final void execute() {
        String log = "init Device task starts,thread=" + Thread.currentThread().getName();
        CloudDeviceManager deviceManager = CloudDeviceManager.getInstance(this.manager.context);
        deviceManager.setListener(new InitDeviceCallback(this));
        deviceManager.refreshDeviceInfo();
    }
}
