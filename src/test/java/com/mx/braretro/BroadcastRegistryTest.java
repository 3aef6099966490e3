/*
 * Checks that the shared broadcast registry delivers an action only to receivers registered for
 * it, whether the receiver was added with registerListener or with register. An action with no
 * receiver reaches nobody. The received actions are compared in order once the main looper has
 * been drained.
 */
package com.mx.braretro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BroadcastRegistryTest {

    @Test
    public void localAndGlobalActionsReachTheirRegisteredReceiversOnly() {
        final List<String> received = new ArrayList<String>();
        ActionReceiver receiver = new ActionReceiver() {
            @Override
            public void onReceiveAction(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        };
        BroadcastRegistry registry = BroadcastRegistry.getInstance();
        registry.registerListener("com.mx.test.LOCAL", receiver);
        registry.register("test.GLOBAL", receiver, false);

        registry.broadcast(new Intent("com.mx.test.LOCAL"));
        registry.sendBroadcast(new Intent("test.GLOBAL"));
        registry.broadcast(new Intent("com.mx.test.OTHER"));
        // Idling the main looper runs any queued deliveries before the list is compared; the OTHER
        // action has no receiver, so it must not appear.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<String>();
        expected.add("com.mx.test.LOCAL");
        expected.add("test.GLOBAL");
        assertEquals(expected, received);
    }
}
