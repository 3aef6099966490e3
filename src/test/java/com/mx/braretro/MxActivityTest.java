package com.mx.braretro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mx.syremex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MxActivityTest {

    public static class HostActivity extends MxActivity<MxClientView> {
        @Override
        protected void onCreateMxActivity(Bundle savedInstanceState) {
        }

        @Override
        protected void setupUI() {
        }

        @Override
        protected void initMainMenu(MenuView menu) {
        }
    }

    static class Page extends MxClientView {
        Page(MxActivity<?> activity) {
            super(activity);
        }

        @Override
        public boolean handleCommand(int commandId, View target) {
            return commandId == 1;
        }
    }

    @Test
    public void pushedViewIsShownAndBackGoesBackToThePreviousOne() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        ViewGroup body = (ViewGroup) activity.findViewById(R.id.body);
        Page first = new Page(activity);
        Page second = new Page(activity);

        activity.getViewManager().pushView(first);
        activity.getViewManager().pushView(second);
        assertSame(second, body.getChildAt(0));
        assertTrue(second.isActive());
        assertTrue(activity.handleCommand(1, null));
        assertFalse(activity.handleCommand(2, null));

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertSame(first, body.getChildAt(0));
        assertTrue(first.isActive());
        assertFalse(second.isActive());
        assertFalse(first.canGoBack());
    }
}
