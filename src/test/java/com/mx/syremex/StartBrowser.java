package com.mx.syremex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mx.braretro.ClientView;
import com.mx.braretro.HistoryGroup;
import com.mx.syremex.baseui.ProgressTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the browser under Robolectric, its host, as a device would start it (see README,
 * "Starting it"). Kept out of the test run; `mvn -B test -Pstart [-Durl=...]` runs it. It starts the
 * local server, launches MxBrowserActivity (with a VIEW intent for -Durl), runs the main looper
 * until the idle-time set-up and the work it started are done, prints what the screen shows and
 * saves a screenshot (-Dscreenshot, default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartBrowser {
    @Test
    public void start() throws Exception {
        LocalServer.start();
        String url = System.getProperty("url", "");
        Intent intent = url.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class, intent).setup().get();
        // the idle-time set-up, then what it started: background work posts back to the main looper
        long end = System.currentTimeMillis() + Long.getLong("start.millis", 8000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        System.out.println("Address bar: "
                + ((ProgressTextView) activity.addressPanel.findViewById(R.id.address_editor_holder)).getEditor().getText());
        for (int i = 0; i < activity.getViewManager().getGroupCount(); i++) {
            HistoryGroup group = activity.getViewManager().getGroupAt(i);
            System.out.println("Tab " + (i + 1) + ": " + describe(group.getCurrentView()));
        }
        System.out.println("Active view: " + describe(activity.getViewManager().getActiveView()));
        View active = (View) activity.getViewManager().getActiveView();
        if (active != null) {
            print(active, "  ");
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static String describe(ClientView view) {
        if (view instanceof BrowserPage) {
            BrowserPage page = (BrowserPage) view;
            return view.getClass().getSimpleName() + " \"" + page.getTitle() + "\" " + page.getUrl();
        }
        return view == null ? "none" : view.getClass().getSimpleName();
    }

    /** The texts the view shows, one line each. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
