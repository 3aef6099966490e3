package com.mx.syremex.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mx.syremex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxHelperTest {

    @Test
    public void actionButtonStartsTheIntentAndClosesTheBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        Intent intent = new Intent("com.mx.syremex.OPEN_IN_NEW");

        MessageBoxHelper.getInstance().show(parent, "New reply", "View", intent);
        MessageBoxHelper.getInstance().show(parent, "Second", "View", intent);
        assertEquals(1, parent.getChildCount());
        assertEquals("Second", ((TextView) parent.findViewById(R.id.box_message)).getText().toString());

        parent.findViewById(R.id.box_action_button).performClick();
        assertSame(intent, shadowOf(activity).getNextStartedActivity());
        assertEquals(0, parent.getChildCount());
    }
}
