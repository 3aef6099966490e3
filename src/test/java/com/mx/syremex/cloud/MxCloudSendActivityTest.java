/*
 * Drives the cloud send screen under Robolectric. It first checks that the device list's first
 * entry has type "device/cloud". It then types recipients ended by a separator and checks that a
 * new, valid address is lowercased, listed and cleared from the input. A repeated or malformed one
 * only raises a toast and leaves the list unchanged.
 */
package com.mx.syremex.cloud;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mx.braretro.BroadcastRegistry;
import com.mx.syremex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MxCloudSendActivityTest {

    @Test
    public void typedRecipientsAreCheckedBeforeTheyAreListed() {
        // The broadcast registry is initialised with the application before the activity is built.
        BroadcastRegistry.getInstance().init(RuntimeEnvironment.getApplication());
        // The shared item arrives as intent extras: a data type and its content.
        Intent intent = new Intent().putExtra("cloud.data_type", "link").putExtra("cloud.data_content", "http://a.test/");
        MxCloudSendActivity activity = Robolectric.buildActivity(MxCloudSendActivity.class, intent).setup().get();
        assertEquals("device/cloud", ((DeviceObject) activity.deviceAdapter.getItem(0)).deviceType);

        // A trailing comma ends the recipient. The stored url is lowercased and the input emptied.
        activity.recipientInput.setText("Bob@Example.com,");
        // Runs work posted to the main looper so the typed text is processed before the list is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.recipientAdapter.getCount());
        assertEquals("bob@example.com", ((TitledUrl) activity.recipientAdapter.getItem(0)).url);
        assertEquals("", activity.recipientInput.getText().toString());

        // A semicolon also ends a recipient. The address already listed gives the duplicate toast.
        activity.recipientInput.setText("bob@example.com;");
        assertEquals(activity.getString(R.string.recipient_duplicate), ShadowToast.getTextOfLatestToast());
        // A trailing space ends "nobody", which is not an address.
        activity.recipientInput.setText("nobody ");
        assertEquals(activity.getString(R.string.invalid_address), ShadowToast.getTextOfLatestToast());
        // Neither rejected entry reached the list.
        assertEquals(1, activity.recipientAdapter.getCount());
    }
}
