package com.mx.syremex.cloud;

import com.mx.braretro.MxAsyncTask;

/**
 * Base for the upload tasks; execute does nothing here and isEnabled always returns false.
 */
class TransferTask extends MxAsyncTask {

    public TransferTask(MxDataTransfer mxdatatransfer) {
        super(8388652);
        transferer = mxdatatransfer;
    }

    @Override
    protected void execute() {

    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    protected final MxDataTransfer transferer;


}
