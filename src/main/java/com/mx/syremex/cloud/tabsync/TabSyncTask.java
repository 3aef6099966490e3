package com.mx.syremex.cloud.tabsync;

import com.mx.braretro.AsyncTask2;

/**
 * Base for tab-sync background jobs. isEnabled is fixed to false, and subclasses supply execute2.
 */
class TabSyncTask extends AsyncTask2 {
    
    public TabSyncTask() {
        super(8388647);
    }

    @Override
    protected void execute2() {
        
    }
    
    @Override
    public final boolean isEnabled() {
        return false;
    }

}
