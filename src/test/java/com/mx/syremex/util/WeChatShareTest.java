/*
 * Tests the share helper on a runtime without the sharing app: text sharing and the timeline check
 * both answer false. Sharing a page must also leave the caller's picture usable.
 */
package com.mx.syremex.util;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    @Test
    public void shareReachesTheNotInstalledAnswer() {
        // getInstance is called first so the helper is set up with the application before the
        // static share calls.
        WeChatShare.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(WeChatShare.shareText("hello"));
        assertFalse(WeChatShare.isTimelineSupported());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPagePictureAlreadyOfThumbnailSizeStaysUsableForTheCaller() {
        // The copy is an immutable 100 by 100 bitmap, and the NATIVE graphics mode gives it real
        // pixel storage.
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        WeChatShare.getInstance(RuntimeEnvironment.getApplication());
        WeChatShare.shareWebpage("Page", "http://m.example/", picture);
        // The picture still belongs to the caller, so the share must not have recycled it.
        assertFalse(picture.isRecycled());
    }
}
