/*
 * End-to-end tests of settings rows as reached from a running browser activity. They check that
 * toggles change an open tab's WebSettings, and that clearing rows delete history, cookies, cache
 * and temp files only after confirmation. Advanced rows set homepage, download path, gestures and
 * link-open mode, and reset restores the defaults. About rows open feedback and help in new tabs
 * and check for updates. setUp builds a fresh browser for each test. open goes from the main menu
 * into a settings sub-page, and click fires a row listener and can confirm its dialog.
 */
package com.mx.syremex.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebSettings;
import android.webkit.WebViewDatabase;
import android.widget.TextView;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.cloud.CloudJobsTest;
import com.mx.syremex.multiplesdk.MxWebClientViewV8;

import java.io.File;
import java.net.URL;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebViewDatabase;

@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {
    /**
     * The controller is kept so tests can send new intents to the browser as well as reach the
     * activity.
     */
    private ActivityController<MxBrowserActivity> browser;

    @Before
    public void setUp() {
        browser = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        // Lets work posted during startup finish before a test begins.
        ShadowLooper.idleMainLooper();
    }

    /** The settings page as the main menu opens it, or the sub-page its row of that fragment opens. */
    private BrowserPreferencesPage open(String fragment) {
        // Selecting the settings panel starts the settings page, whose intent is read back from
        // the browser's shadow.
        browser.get().onPanelChanged(R.id.menu_settings);
        BrowserPreferencesPage page = Robolectric.buildActivity(BrowserPreferencesPage.class,
                shadowOf(browser.get()).getNextStartedActivity()).setup().get();
        PreferenceScreen screen = page.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            // Rows are matched by the class name MxFragment$<fragment>, and clicking a match
            // starts the sub-page.
            if ((MxFragment.class.getName() + "$" + fragment).equals(screen.getPreference(i).getFragment())) {
                page.onPreferenceTreeClick(screen, screen.getPreference(i));
            }
        }
        // Builds the sub-page from the intent that the row click started.
        return Robolectric.buildActivity(BrowserPreferencesPage.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /**
     * Calls the row's click listener directly instead of dispatching a view click. key is a string
     * resource that holds the preference key.
     */
    private static void click(BrowserPreferencesPage page, int key, boolean confirm) {
        Preference row = page.tipsContainer.findPreference(page.getString(key));
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        if (confirm) {
            // With confirm set, presses the positive button of the latest alert dialog. Otherwise
            // any dialog is left open for the caller.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Runs main-looper work posted by the click or the confirmation, so its effects are
        // visible to the asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingChangedOnItsPageTakesEffectOnTheOpenTab() {
        // The URL intent opens an active tab, and its WebSettings are captured before any setting
        // changes.
        browser.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/page")));
        WebSettings tab = ((MxWebClientViewV8) browser.get().getViewManager().getActiveView()).getWebView().getSettings();
        assertTrue(tab.getJavaScriptEnabled());

        ((CheckBoxPreference) open("SafetyFragment").tipsContainer.findPreference("enable_javascript")).setChecked(false);
        ((ListPreference) open("PageFragment").tipsContainer.findPreference("text_size")).setValue("LARGER");

        // The same WebSettings object changes without reopening the tab, so the open tab follows
        // the store. "LARGER" is a zoom of 150.
        assertFalse(tab.getJavaScriptEnabled());
        assertEquals(150, tab.getTextZoom());
    }

    @Test
    public void clearingRowsDeleteWhatTheyNameOnceConfirmed() throws Exception {
        // Seeds one history row, one cookie and one cache file, each the target of a different
        // clearing row.
        ContentValues visit = new ContentValues();
        visit.put("url", "http://site.example/");
        BrowserDatabaseHelper.getInstance().getUserDatabase().insert("history", null, visit);
        CookieManager.getInstance().setCookie("http://site.example/", "a=1");
        File cached = new File(browser.get().getCacheDir(), "page.cache");
        assertTrue(cached.createNewFile());
        BrowserPreferencesPage safety = open("SafetyFragment");

        click(safety, R.string.pref_key_clear_history, false);
        // Pressing the negative button cancels, so the single history row must remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, BrowserDatabaseHelper.getInstance().getUserDatabase().query("history", null, null, null, null, null, null).getCount());
        click(safety, R.string.pref_key_clear_cookies, true);
        assertNull(CookieManager.getInstance().getCookie("http://site.example/"));
        // Clearing cookies must leave the cache file alone.
        assertTrue(cached.exists());

        click(safety, R.string.pref_key_clear_cache, true);
        assertFalse(cached.exists());
        // the folder stays, so what is fetched into the temp folder still lands there
        File icon = new File(BrowserConfig.tempDir, "icon.png");
        assertTrue(icon.createNewFile());

        click(safety, R.string.pref_key_clear_all, true);
        assertFalse(icon.exists());
        // clear_all removes temp files but keeps the directory, empties history and clears form
        // data.
        assertTrue(new File(BrowserConfig.tempDir).isDirectory());
        assertEquals(0, BrowserDatabaseHelper.getInstance().getUserDatabase().query("history", null, null, null, null, null, null).getCount());
        // The form-data clear is observed through Robolectric's shadow of WebViewDatabase.
        assertTrue(((ShadowWebViewDatabase) org.robolectric.shadow.api.Shadow.extract(WebViewDatabase.getInstance(safety))).wasClearFormDataCalled());
    }

    @Test
    public void advancedRowsSetHomepageDownloadFolderAndGesturesAndResetRestoresDefaults() {
        BrowserPreferencesPage advanced = open("SuperOptionsFragment");
        ((ExEditTextPreference) advanced.tipsContainer.findPreference("homepage")).setText("http://my.example/");
        ((ListPreference) advanced.tipsContainer.findPreference("gesture_setting")).setValue("none");
        ((ListPreference) advanced.tipsContainer.findPreference("browser_open_link_type")).setValue("current");
        ((EditTextPreference) advanced.tipsContainer.findPreference("default_download_path")).setText("/sdcard/dl");
        // The homepage is read back as a raw stored string, and the download path through the
        // store's field.
        assertEquals("http://my.example/", BrowserPreferences.getInstance().getString("homepage", null));
        assertEquals("/sdcard/dl", BrowserPreferences.getInstance().downloadPath);

        // With gesture_setting "none", the down-right swipe must not open a tab, so one group
        // remains.
        swipeDownRight();
        assertEquals(1, browser.get().getViewManager().getGroupCount());

        click(advanced, R.string.pref_key_reset, true);
        // Reset restores openTabMode "new", removes the homepage and brings back the gesture, so
        // the same swipe now adds a second group.
        assertEquals("new", BrowserPreferences.getInstance().openTabMode);
        assertNull(BrowserPreferences.getInstance().getString("homepage", null));
        swipeDownRight();
        assertEquals(2, browser.get().getViewManager().getGroupCount());
    }

    /** The page of the new tab the browser opens for the intent. */
    private String shownPage(Intent intent) throws Exception {
        browser.newIntent(intent);
        WebView web = ((MxWebClientViewV8) browser.get().getViewManager().getActiveView()).getWebView();
        // Fetches the tab's last loaded URL over HTTP from the local server and returns the body
        // exactly as the server sends it.
        return CloudJobsTest.read(new URL(shadowOf(web).getLastLoadedUrl()));
    }

    private void swipeDownRight() {
        // Four points: a down at (100,100), a move 100 px down to (100,200), a move 100 px right
        // to (200,200), and an up at the same point.
        float[][] path = { { 100, 100 }, { 100, 200 }, { 200, 200 }, { 200, 200 } };
        int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP };
        for (int i = 0; i < path.length; i++) {
            browser.get().getMainFrame().dispatchTouchEvent(
                    android.view.MotionEvent.obtain(0, i * 50, actions[i], path[i][0], path[i][1], 0));
        }
        // Lets the gesture's posted work, such as opening a tab, run before counting groups.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aboutRowsCheckForUpdatesAndOpenFeedbackAndHelpInNewTabs() throws Exception {
        // The local server must be running before the feedback and help pages are fetched.
        LocalServer.start();
        BrowserPreferencesPage about = open("AboutFragment");
        click(about, R.string.pref_key_feedback, false);
        Intent feedback = shadowOf(about).getNextStartedActivity();
        assertEquals("com.mx.syremex.OPEN_IN_NEW", feedback.getAction());
        // The feedback URL carries the device id as a query parameter.
        assertTrue(feedback.getDataString().startsWith("http://portal.example?deviceid="));
        assertTrue(shownPage(feedback).contains("<title>Feedback</title>"));
        click(about, R.string.pref_key_help, false);
        Intent help = shadowOf(about).getNextStartedActivity();
        assertEquals("http://m.example/help", help.getDataString());
        assertTrue(shownPage(help).contains("<title>Help</title>"));

        click(about, R.string.pref_key_about, false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The update check shows a dialog whose message starts with the version and build.
        // Pressing its positive view shows the checkupdate_notice toast.
        click(about, R.string.pref_key_check_update, false);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)).getText().toString()
                .startsWith("Version 1.0 Build 1 "));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        assertEquals(about.getString(R.string.checkupdate_notice), ShadowToast.getTextOfLatestToast());
    }
}
