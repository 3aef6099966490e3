/*
 * Under a Simplified Chinese locale, the hotword manager's singleton is cleared, the browser is
 * started against the local server, and the test polls until hot words arrive, then checks the
 * first title.
 */
package com.mx.syremex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HotwordManagerTest {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inAChineseLocaleThePortalsHotWordsAreOffered() throws Exception {
        LocalServer.start();
        // a new process: the source is chosen once, by the language at the first use
        java.lang.reflect.Field instance = HotwordManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null instance makes the next getInstance build a new manager under this test's locale.
        instance.set(null, null);
        Activity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        java.util.List<HotwordItem> words = HotwordManager.getInstance(browser).getHotwords();
        // Polls up to 200 times at 25 ms, about five seconds. If the list is still empty after
        // that, get(0) throws.
        for (int i = 0; i < 200 && words.isEmpty(); i++) {
            Thread.sleep(25);
            words = HotwordManager.getInstance(browser).getHotwords();
        }
        assertEquals("天气预报", words.get(0).title);
    }
}
