package com.mx.syremex.cloud.tabsync;

import com.mx.braretro.MxAsyncTask;

/**
 * Base for tab-sync background jobs. isEnabled is fixed to false, and subclasses supply execute.
 */
class TabSyncTask extends MxAsyncTask {
    
    public TabSyncTask() {
        super(8388647);
    }

    @Override
    protected void execute() {
        
    }
    
    @Override
    public final boolean isEnabled() {
        return false;
    }

}
