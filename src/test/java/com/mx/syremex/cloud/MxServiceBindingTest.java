/*
 * Starts the browser activity, runs queued main-looper work, and then checks that the test
 * application's MxService reports itself bound. It also checks that the service holds the very
 * messenger object exposed by the CloudManager singleton.
 */
package com.mx.syremex.cloud;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.TestMxBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MxServiceBindingTest {

    @Test
    public void browserStartRegistersItsClientWithMxService() {
        Robolectric.buildActivity(MxBrowserActivity.class).setup();
        // Main-looper work queued during setup runs before the service's fields are read.
        ShadowLooper.idleMainLooper();

        MxService service = ((TestMxBrowser) RuntimeEnvironment.getApplication()).mxService;
        assertTrue(service.bound);
        assertSame(CloudManager.getInstance().clientMessenger, service.clientMessenger);
    }
}
