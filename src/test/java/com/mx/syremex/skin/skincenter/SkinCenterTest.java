/*
 * Follows SkinCenter through picking and cropping a picture. onSecondChoice starts a pick for a
 * result, and the picked URI then starts a crop intent sized from the crop params. The cropped
 * bitmap is saved to a file, and its path reaches the skin change listener. Request codes are read
 * back from the started intents so each result is routed to the right step.
 */
package com.mx.syremex.skin.skincenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SkinCenterTest {

    @Test
    public void pickedPictureIsCroppedThenSavedAndHandedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] result = new String[1];
        SkinCenter center = new SkinCenter(activity);
        // The listener stores the saved path, which the final assert checks as an existing file.
        center.setSkinChangeListener(path -> result[0] = path);
        // With 80 and 60 as the last two arguments, the crop intent carries outputY 80 and outputX
        // 60.
        center.setCropParams(activity.getCacheDir().getPath(), 1, 1, 80, 60);

        center.onSecondChoice();
        int pickCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        center.handleActivityResult(new Intent().setData(Uri.parse("content://media/1")), Activity.RESULT_OK, pickCode);
        ShadowActivity.IntentForResult cropStart = shadowOf(activity).getNextStartedActivityForResult();
        Intent crop = cropStart.intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(60, crop.getIntExtra("outputX", 0));
        assertEquals(80, crop.getIntExtra("outputY", 0));

        // The crop result returns a 60 by 80 bitmap in the "data" extra, matching the requested
        // output size.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888));
        center.handleActivityResult(cropped, Activity.RESULT_OK, cropStart.requestCode);
        assertTrue(new File(result[0]).exists());
    }
}
