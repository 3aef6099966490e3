package com.mx.braretro;

import android.content.Context;
import android.content.Intent;

/**
 * Listener that BroadcastRegistry calls on the main thread for each action it registered for.
 */
public interface ActionReceiver {
    void onReceiveAction(Context context, Intent intent);
}
