/*
 * Tests how the browser discovers add-ons. addonInstalled registers a package through
 * Robolectric's package manager, with an entry activity that answers the add-on launch action and
 * carries one metadata entry naming an extension point. One test installs after the browser has
 * started and relies on the package-added broadcast. The other installs first and relies on the
 * browser reading add-ons at startup, then checks that the class named under safe_url_check
 * decides what loads.
 */
package com.mx.syremex.addons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;

import android.webkit.WebView;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.braretro.MenuPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddonRegistryTest {
    private static final String PKG = "org.example.addon";

    /** The add-on's own code, as a safe_url_check class. */
    public static class Checker {
        /**
         * Refuses any url containing phish. The second test checks that the page from
         * getSafeFailUrl is what loads in its place.
         */
        public boolean isUrlSafe(String url) {
            return !url.contains("phish");
        }

        public String getSafeFailUrl() {
            return "file:///blocked.html";
        }
    }

    /**
     * Adds the package, its PKG.Main entry activity with the one metadata pair, and the LAUNCH
     * intent filter. It sends no broadcast, so a caller that needs the browser to notice a later
     * install sends one itself.
     */
    private static Application addonInstalled(String exPoint, String value) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ComponentName entry = new ComponentName(PKG, PKG + ".Main");
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(entry);
        info.metaData = new Bundle();
        info.metaData.putString(exPoint, value);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(entry,
                new IntentFilter("com.mx.syremex.addon.LAUNCH"));
        return app;
    }

    @Test
    public void installedAddonIsAnnouncedAndRunFromItsMenuItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The browser is started and idled before anything is installed, so the registry and the
        // manager are shown to be empty at first.
        Robolectric.buildActivity(MxBrowserActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AddonRegistry.getInstance().getExPoints().isEmpty());
        assertNull(AddonManager.getInstance().getAddon(PKG));

        addonInstalled("c_menu_link", "Translate");
        final List<String> announced = new ArrayList<String>();
        // Listens on the app's local bus for the browser's own announcement and records the
        // package extra of each one.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getStringExtra("package"));
            }
        }, new IntentFilter("com.mx.syremex.addon.PACKAGE_ADDED"));
        // Sends the system's package-added broadcast with a package: uri. Idling the main looper
        // then delivers it, along with the local announcement it leads to.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(PKG), announced);
        // The add-on's url is its package name.
        assertEquals(PKG, AddonManager.getInstance().getAddon(PKG).getUrl());

        Activity activity = Robolectric.setupActivity(Activity.class);
        MenuPopup menu = new MenuPopup(new FrameLayout(activity), null, 300);
        // Adds one item for each add-on offering c_menu_link, titled with the metadata value.
        // Handling that item's id starts the entry activity with the map's url as an extra.
        AddonLookup.appendMenuItems(menu, "c_menu_link");
        assertEquals("Translate", menu.getItem(0).getTitle().toString());
        AddonLookup.handleMenuItem(activity, menu.getItem(0).getId(),
                Collections.<String, Object>singletonMap("url", "http://example.com/"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG + ".Main", started.getComponent().getClassName());
        assertEquals("http://example.com/", started.getStringExtra("url"));
    }

    @Test
    public void safeUrlCheckAsksTheAddonsCode() throws Exception {
        // Installed before the browser starts, so no broadcast is sent.
        addonInstalled("safe_url_check", Checker.class.getName());
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The safe url loads first and the phish url second. Only the last load is checked, and it
        // must be the fail page, which shows that the checker was asked.
        for (String url : new String[] { "http://example.com/", "http://phish.example/" }) {
            browser.openHome(url, true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WebView web = ((MxWebClientView) browser.getViewManager().getActiveView()).getWebView();
        assertEquals("file:///blocked.html", shadowOf(web).getLastLoadedUrl());
    }
}
