package com.mx.syremex.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    @Test
    public void shareReachesTheNotInstalledAnswer() {
        WeChatShare.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(WeChatShare.shareText("hello"));
        assertFalse(WeChatShare.isTimelineSupported());
    }
}
