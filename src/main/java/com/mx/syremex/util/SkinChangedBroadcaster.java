/*
 * Sends a "com.mx.action.skin.changed" intent through the shared BroadcastRegistry instance to its
 * registered receivers.
 */
package com.mx.syremex.util;

import android.content.Intent;

import com.mx.braretro.BroadcastRegistry;

final class SkinChangedBroadcaster implements Runnable {
    public final void run() {
        Intent intent = new Intent("com.mx.action.skin.changed");
        BroadcastRegistry.getInstance().broadcast(intent);
    }
}
