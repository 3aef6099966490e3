/*
 * Refreshes the device list for a signed-in user and broadcasts the outcome.
 * CloudDeviceManager.requestRefresh hands a BindTask to TaskExecutor. execute() then calls
 * refreshDeviceInfo and sends its boolean under "success".
 */
package com.mx.syremex.cloud;

import android.content.Intent;

import com.mx.oblevia.AccountManager;
import com.mx.braretro.MxAsyncTask;
import com.mx.braretro.BroadcastRegistry;

/**
 * Refreshes the device list off the caller's thread, then broadcasts "com.mx.syremex.dmgt.finish"
 * with the result.
 */
final class BindTask extends MxAsyncTask {
  
  final CloudDeviceManager manager;
  int taskCode = 0;

  public BindTask(CloudDeviceManager manager) {
    super(8388646);
    
    this.manager = manager;
    // taskCode matches the value passed to super, and execute only works when the two agree.
    taskCode = 8388646;
  }

  @Override
  protected final void execute() {
    if (taskCode == 8388646) {
      AccountManager.getInstance();
      // A guest gets no refresh and no finish broadcast, so listeners for that action hear
      // nothing.
      if (!AccountManager.isGuest()) {
        

        final boolean success = manager.refreshDeviceInfo();
        
        Intent intent = new Intent("com.mx.syremex.dmgt.finish");
        intent.putExtra("success", success);

        BroadcastRegistry.getInstance().sendBroadcast(intent);
      
      }
    }
  }

}
