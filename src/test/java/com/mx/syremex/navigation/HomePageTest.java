package com.mx.syremex.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.syremex.MxBrowserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    private static void titles(ViewGroup group, List<String> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof MxQuickItemView) {
                out.add(((TextView) group.getChildAt(i).findViewById(com.mx.syremex.R.id.qd_item_title)).getText().toString());
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                titles((ViewGroup) group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void freshInstallShowsTheUpdateServersQuickDials() throws Exception {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 100 && shown.size() < 5; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shown.clear();
            titles((ViewGroup) activity.getViewManager().getActiveView(), shown);
        }
        assertEquals("[Search, News, Games, Feedback, Add]", shown.toString());
    }

    private static View find(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MxQuickItemView
                    && title.equals(((TextView) child.findViewById(com.mx.syremex.R.id.qd_item_title)).getText().toString())) {
                return child;
            } else if (!(child instanceof MxQuickItemView) && child instanceof ViewGroup && find((ViewGroup) child, title) != null) {
                return find((ViewGroup) child, title);
            }
        }
        return null;
    }

    private static Intent tap(String title) throws Exception {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        View item = null;
        for (int i = 0; i < 100 && item == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            item = find((ViewGroup) activity.getViewManager().getActiveView(), title);
        }
        shadowOf(activity).clearNextStartedActivities();
        item.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappingAQuickDialOpensItsUrl() throws Exception {
        Intent opened = tap("Search");
        assertEquals("com.mx.syremex.OPEN_CURRENT", opened.getAction());
        assertEquals(MxBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://search.example/", opened.getDataString());
    }

    @Test
    public void tappingAddOpensTheAddQuickDialScreen() throws Exception {
        Intent opened = tap("Add");
        assertEquals("com.mx.quickdial.ADD_QUICKDIAL", opened.getAction());
        assertEquals(QuickDialAddActivity.class.getName(), opened.getComponent().getClassName());
    }
}
