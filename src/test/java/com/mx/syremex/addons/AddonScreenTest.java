/*
 * Installs an add-on with a safe_url_check entry and then works the installed add-ons page.
 * Turning the add-on off hides its enable button and lets a phish url load unchanged, which shows
 * that its checker is no longer asked. The page's second row then opens the add-ons list in the
 * browser.
 */
package com.mx.syremex.addons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.multiplesdk.MxWebClientView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddonScreenTest {

    @Test
    public void addonTurnedOffOnTheInstalledPageNoLongerChecksPagesAndTheFooterOpensTheMarket() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "org.example.addon";
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ComponentName entry = new ComponentName(pkg.packageName, pkg.packageName + ".Main");
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(entry);
        info.metaData = new Bundle();
        info.metaData.putString("safe_url_check", AddonRegistryTest.Checker.class.getName());
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(entry, new IntentFilter("com.mx.syremex.addon.LAUNCH"));
        ActivityController<MxBrowserActivity> start = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        MxBrowserActivity browser = start.get();
        shadowOf(Looper.getMainLooper()).idle();

        browser.openUrl("mx://addons/installed", true);
        MxExistsAddonsClientView screen = (MxExistsAddonsClientView) browser.getViewManager().getActiveView();
        // The list is the screen's last child. Its two rows are the add-on and the footer.
        ListView list = (ListView) screen.getChildAt(screen.getChildCount() - 1);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.addon_enable_button).performClick();
        // getView with no view to reuse builds a fresh row from the adapter's data, so this checks
        // the stored state rather than the row that was clicked.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.addon_enable_button).getVisibility());

        browser.openHome("http://phish.example/", true);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = ((MxWebClientView) browser.getViewManager().getActiveView()).getWebView();
        assertEquals("http://phish.example/", shadowOf(web).getLastLoadedUrl());

        // The page is opened again to get a list built after the change.
        browser.openUrl("mx://addons/installed", true);
        screen = (MxExistsAddonsClientView) browser.getViewManager().getActiveView();
        list = (ListView) screen.getChildAt(screen.getChildCount() - 1);
        list.getAdapter().getView(1, null, list).performClick();
        // The row's intent is fed to the same browser through newIntent, and the idle lets the
        // browser open the list page.
        start.newIntent(shadowOf(browser).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.getViewManager().getActiveView() instanceof MxAddonsListClientView);
    }
}
