package com.mx.syremex.skin.skincenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SkinPageTest {

    @Test
    public void galleryPictureBecomesTheWindowBackgroundAndDefaultSkinRestoresIt() {
        ActivityController<MxBrowserActivity> controller = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MxBrowserActivity activity = controller.get();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mx://skin")));
        View page = (View) activity.getViewManager().getActiveView();
        assertTrue(page instanceof MxSkinCenterClientView);
        ShadowActivity shadow = shadowOf(activity);

        page.findViewById(R.id.skin_gallery).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult delivers the pick result to the activity, which then starts the crop read
        // on the next line.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadow.getNextStartedActivity();
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888)));
        // Lets the posted background change run before it is checked.
        ShadowLooper.idleMainLooper();
        View frame = activity.getMainFrame().findViewById(R.id.main_frame_container);
        // The frame is looked up once, and the same view is checked again after the default skin
        // is chosen.
        assertTrue(frame.getBackground() instanceof BitmapDrawable);

        page.findViewById(R.id.skin_default).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(frame.getBackground() instanceof GradientDrawable);
    }
}
