/*
 * Writes the owner's current statusText under "status" in owner.prefs; commit blocks until the
 * write finishes.
 */
package com.mx.syremex.bookmark;

final class SyncStatusSaveRunnable implements Runnable
{
    final SyncStatusHandler handler;

    SyncStatusSaveRunnable(SyncStatusHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        handler.owner.prefs.edit().putString("status", handler.owner.statusText.toString()).commit();
    }
}
