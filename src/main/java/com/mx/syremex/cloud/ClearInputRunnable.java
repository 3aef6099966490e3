/*
 * Clears the activity's recipient input field when run, reaching the field through the watcher
 * that owns it; a null field is skipped.
 */
package com.mx.syremex.cloud;

final class ClearInputRunnable implements Runnable {

    ClearInputRunnable(RecipientInputWatcher inputWatcher){
        owner = inputWatcher;
    }

    @Override
    public final void run() {
        if(owner.activity.recipientInput != null) {
            owner.activity.recipientInput.setText(null);
        }
    }

    final RecipientInputWatcher owner;
}
