/*
 * Tests the launcher activity end to end under Robolectric, feature by feature, with no state
 * shared between tests beyond app singletons. start builds the activity and idles the main looper.
 * submit types into the address editor, presses Enter and returns the active page's URL. openPage
 * opens a URL in a new tab and casts the active view to a web tab. Two WebView shadows change
 * behaviour for single tests only, through @Config.
 */
package com.mx.syremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mx.braretro.MxToolBar;
import com.mx.syremex.baseui.ProgressTextView;
import com.mx.syremex.clientviews.DesktopAPPClientView;
import com.mx.syremex.clientviews.MxDataWebClientView;
import com.mx.syremex.clientviews.MxLocalWebClientView;
import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.syremex.preferences.BrowserPreferencesPage;
import com.mx.syremex.readmode.JsObjReadDetect;
import com.mx.syremex.readmode.ReadModeActivity;
import com.mx.jsobject.JsInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowWebView;

/**
 * The address bar, the page's context menu, read mode, the window deck and the input kit, each
 * from the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserBarTest {

    /**
     * Idling after setup runs the startup work the activity queued, so the views and the view
     * manager are ready.
     */
    private static MxBrowserActivity start() {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static EditText editor(MxBrowserActivity activity) {
        return ((ProgressTextView) activity.addressPanel.findViewById(R.id.address_editor_holder)).getEditor();
    }

    private static String submit(MxBrowserActivity activity, String text) {
        View holder = activity.addressPanel.findViewById(R.id.address_editor_holder);
        // The holder is focused before typing, as a tap on the bar would do.
        holder.requestFocus();
        EditText editor = editor(activity);
        editor.setText(text);
        // Both a down and an up event are sent, so a handler on either edge of the key sees Enter.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Returns the URL of whatever view is active after the submit, which is the page the text
        // opened.
        return ((BrowserPage) activity.getViewManager().getActiveView()).getUrl();
    }

    private static MxWebClientView openPage(MxBrowserActivity activity, String url) {
        activity.openUrl(url, true);
        return (MxWebClientView) activity.getViewManager().getActiveView();
    }

    @Test
    public void addressBarOpensAddressesAndSearchesTheRest() {
        MxBrowserActivity activity = start();

        assertEquals("http://example.com", submit(activity, "example.com"));
        assertTrue(submit(activity, "hello world").endsWith("?q=hello+world"));
        // The app's URL pattern wants a named top-level domain: a number is searched for.
        assertTrue(submit(activity, "3.14").endsWith("?q=3.14"));
    }

    @Test
    public void typingMxViewsListsTheClientViewsAndAClickOpensOne() {
        // The controller is kept so the intent started by the row click can be delivered back with
        // newIntent.
        org.robolectric.android.controller.ActivityController<MxBrowserActivity> browser =
                Robolectric.buildActivity(MxBrowserActivity.class).setup();
        MxBrowserActivity activity = browser.get();
        ShadowLooper.idleMainLooper();

        submit(activity, "mx://views");

        ViewGroup index = (ViewGroup) activity.getViewManager().getActiveView();
        // The list is the index view's last child, and its adapter items are class names.
        ListView list = (ListView) index.getChildAt(index.getChildCount() - 1);
        String view = "com.mx.syremex.clientviews.TestNewTabClientView";
        int row = 0;
        // Scans the adapter items until one equals the test view's class name.
        while (!view.equals(list.getAdapter().getItem(row))) {
            row++;
        }
        list.performItemClick(null, row, 0);
        // The row click starts an activity instead of switching views directly; delivering that
        // intent to the same activity is what opens the view.
        browser.newIntent(shadowOf(activity).getNextStartedActivity());

        assertEquals(view, activity.getViewManager().getActiveView().getClass().getName());
        assertEquals("mx://views/" + view, ((BrowserPage) activity.getViewManager().getActiveView()).getUrl());
    }

    @Test
    public void longPressOnALinkShowsTheContextMenu() {
        MxBrowserActivity activity = start();
        MxWebClientView page = openPage(activity, "http://127.0.0.1/a.html");
        WebView webView = page.getWebView();
        // A hit test of SRC_ANCHOR_TYPE carrying a link URL is what the tab reads as a long press
        // on a link.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE,
                "http://127.0.0.1/c.html"));

        // The WebView hands its long press to the tab.
        assertTrue(page.onLongClick(webView));

        // The context menu is a popup window, found as the latest one the application showed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** Keeps every script a page runs. */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * The list is static, so entries from earlier tests in the same process remain; the check
         * only asks whether it contains a given script.
         */
        static final List<String> scripts = new ArrayList<String>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Calling super keeps the normal shadow behaviour after the script is recorded.
            super.evaluateJavascript(script, callback);
        }
    }

    @Test
    @Config(shadows = ScriptLog.class)
    public void aFinishedArticleOffersReadMode() {
        MxBrowserActivity activity = start();
        MxWebClientView page = openPage(activity, "http://127.0.0.1/article.html");
        WebView webView = page.getWebView();
        View button = activity.addressPanel.findViewById(R.id.address_readmode);
        // Before any page has finished loading, the read-mode button is hidden.
        assertEquals(View.GONE, button.getVisibility());

        // Finishing the page makes the tab run the read-detect script, which shows in the log as a
        // call to readdetect.notifyReadModeSuccess.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/article.html");
        assertTrue(ScriptLog.scripts.toString().contains("readdetect.notifyReadModeSuccess"));
        // What the script calls back with on a page that holds an article.
        ((JsObjReadDetect) JsInterface.getInstance().getJsObject("readdetect"))
                .notifyReadModeSuccess("<p>Article</p>", "http://127.0.0.1/article2.html");
        // Idling lets the button update run before the click.
        ShadowLooper.idleMainLooper();
        button.performClick();

        // The button starts ReadModeActivity, with the article body in the body extra.
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadModeActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("<p>Article</p>", reader.getStringExtra("body"));

        // A link followed in the same tab: the button goes until the next page's article is found.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1/article2.html", null);
        assertEquals(View.GONE, button.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/article2.html");
        ((JsObjReadDetect) JsInterface.getInstance().getJsObject("readdetect")).notifyReadModeSuccess("<p>Second</p>", "");
        ShadowLooper.idleMainLooper();
        button.performClick();
        // The second article's body replaces the first, and an empty next-page URL is accepted.
        assertEquals("<p>Second</p>", shadowOf(activity).getNextStartedActivity().getStringExtra("body"));
    }

    @Test
    public void windowsButtonShowsTheDeckWhoseToolBarOpensANewWindow() {
        MxBrowserActivity activity = start();
        openPage(activity, "http://127.0.0.1/b.html");
        MxToolBar toolBar = (MxToolBar) activity.findViewById(R.id.mx_tool_bar);

        // Tool bar button 2 opens the window deck.
        toolBar.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.multiWindowManager.isShown());
        WindowManager windows = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The deck is added straight to the WindowManager as its second view, not to the
        // activity's layout.
        View deck = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().get(1);
        // Two windows: the start page's and the one openPage created.
        assertEquals("2", ((TextView) deck.findViewById(R.id.window_toolbar_count)).getText().toString());
        deck.findViewById(R.id.window_toolbar_new).performClick();
        ShadowLooper.idleMainLooper();
        // The deck's new button adds a third window group.
        assertEquals(3, activity.getViewManager().getGroupCount());
    }

    @Test
    public void inputKitSelectsAndCopiesTheAddress() {
        MxBrowserActivity activity = start();
        activity.addressPanel.findViewById(R.id.address_editor_holder).requestFocus();
        editor(activity).setText("news.example");
        // Typing into the focused editor brings up the input kit.
        assertEquals(View.VISIBLE, activity.inputKit.getVisibility());

        // The coast button selects the text first, and copy then puts the selection on the
        // clipboard.
        activity.inputKit.findViewById(R.id.address_kit_coast).performClick();
        activity.inputKit.findViewById(R.id.address_kit_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("news.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void immersiveSettingHidesThenRestoresTheSystemBars() {
        MxBrowserActivity activity = start();
        BrowserPreferencesPage settings = Robolectric.buildActivity(BrowserPreferencesPage.class).setup().get();
        CheckBoxPreference immersive = new CheckBoxPreference(settings);
        // Built with the key the settings page looks for, and the change is handed to the page
        // directly.
        immersive.setKey("enable_kitkat_immersive_mode");
        View decor = activity.getWindow().getDecorView();

        settings.onPreferenceChange(immersive, true);
        ShadowLooper.idleMainLooper();
        assertEquals(3332, decor.getSystemUiVisibility());
        settings.onPreferenceChange(immersive, false);
        ShadowLooper.idleMainLooper();
        assertEquals(256, decor.getSystemUiVisibility());
    }

    @Test
    public void adsFromTheResourceServerShowInTheAdBarUntilClosed() throws Exception {
        LocalServer.start();
        // The served data holds only update.xml, which declares the ad resource at version 1, and
        // the ad zip itself.
        File data = Files.createTempDirectory("ads").toFile();
        new File(data, "resource").mkdirs();
        Files.write(new File(data, "update.xml").toPath(), ("<config><resource><item name=\"ad\" version=\"1\""
                + " url=\"http://updates.example/resource/ad.zip\"/></resource></config>").getBytes("UTF-8"));
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "resource/ad.zip")));
        zip.putNextEntry(new ZipEntry("ad_list.json"));
        zip.write(("{\"ad_list\":[{\"ad_id\":7,\"title\":\"Seven\",\"start_time\":0,\"end_time\":4102444800,"
                + "\"ad_url\":\"http://127.0.0.1/seven\",\"src\":[{\"density\":1,\"img_url_l\":"
                + "\"http://updates.example/icon/l7\",\"img_url_p\":\"http://updates.example/icon/p7\"}]}]}").getBytes("UTF-8"));
        zip.close();
        System.setProperty("localserver.data", data.getPath());
        try {
            start();
            // The first start downloads and unpacks the ad; this waits up to 300 rounds of 20 ms
            // for the portrait image ad7 to appear.
            for (int i = 0; i < 300 && !new File(BrowserConfig.adPortraitDir, "ad7").isFile(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            System.clearProperty("localserver.data");
        }
        // A second start finds the stored ad and shows it in the ad bar.
        MxBrowserActivity activity = start();
        View adBar = activity.findViewById(R.id.ad_content);
        for (int i = 0; i < 100 && adBar.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, adBar.getVisibility());

        // Closing hides the bar at once, with no idling needed.
        adBar.findViewById(R.id.ad_close).performClick();
        assertEquals(View.GONE, adBar.getVisibility());
    }

    /**
     * The sw720dp qualifier selects the large-tablet layout, which has a tab strip.
     */
    @Test
    @Config(qualifiers = "sw720dp")
    public void largeTabletsSwitchTabsFromTheTabStrip() {
        MxBrowserActivity activity = start();
        openPage(activity, "http://127.0.0.1/a.html");
        openPage(activity, "http://127.0.0.1/b.html");
        ShadowLooper.idleMainLooper();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.tabPanel.rootView.getChildAt(0)).getChildAt(0);
        // Three strip entries: the start tab plus the two pages opened.
        assertEquals(3, strip.getChildCount());

        strip.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Clicking the first entry makes group 0 active; == compares identity.
        assertTrue(activity.getViewManager().getActiveGroup() == activity.getViewManager().getGroup(0));
    }

    @Test
    public void unsafeSiteWarningPageIsPackaged() throws Exception {
        // The warning URL points into the app assets; open throws if the page is not packaged
        // there.
        String page = DirtyUrlManager.getWarningPageUrl().substring("file:///android_asset/".length());
        RuntimeEnvironment.getApplication().getAssets().open(page).close();
    }

    @Test
    public void theEngineButtonSendsSearchesToTheChosenEngine() {
        MxBrowserActivity activity = start();

        // The address icon opens the engine list, and row 1 is the engine whose search path is
        // /news.
        activity.addressPanel.findViewById(R.id.address_icon).performClick();
        PopupWindow engines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) engines.getContentView().findViewById(R.id.mx_popup_menu_listview)).performItemClick(null, 1, 0);

        assertTrue(submit(activity, "weather berlin").contains("/news?q=weather+berlin"));
    }

    @Test
    public void voiceSearchSearchesTheSpokenWords() {
        MxBrowserActivity activity = start();

        activity.addressPanel.findViewById(R.id.address_voice).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView().findViewById(R.id.mx_popup_menu_listview)).performItemClick(null, 0, 0);
        // Row 0 of the voice menu starts speech recognition.
        Intent listen = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        ArrayList<String> heard = new ArrayList<String>();
        heard.add("tide tables");
        // The recognizer's result list comes back as the activity result, and the spoken phrase
        // becomes the search query.
        shadowOf(activity).receiveResult(listen, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));

        assertTrue(((BrowserPage) activity.getViewManager().getActiveView()).getUrl().endsWith("?q=tide+tables"));
    }

    @Test
    public void pagesAskBeforeABadCertificateAndOpenWindowsAsTabs() {
        MxBrowserActivity activity = start();
        WebView webView = openPage(activity, "https://127.0.0.1/a.html").getWebView();
        final List<String> answers = new ArrayList<String>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }
        };

        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://127.0.0.1/a.html"));
        // The dialog's positive button answers the handler with proceed.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        assertEquals("[proceed]", answers.toString());

        int tabs = activity.getViewManager().getGroupCount();
        Message opened = Message.obtain(new Handler());
        // onCreateWindow expects a WebViewTransport in the message object, through which the new
        // WebView is handed back.
        opened.obj = webView.new WebViewTransport();
        // The arguments are not a dialog and from a user gesture; the client returns true and adds
        // one tab group.
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, opened));
        assertEquals(tabs + 1, activity.getViewManager().getGroupCount());
    }

    @Test
    public void dataAndFileUrlsAndTheAppsPageOpenInTheirOwnViews() {
        MxBrowserActivity activity = start();

        // openUrl chooses the view class from the URL's scheme or mx address.
        activity.openUrl("data:image/png;base64,AAAA", true);
        assertTrue(activity.getViewManager().getActiveView() instanceof MxDataWebClientView);
        activity.openUrl("file:///sdcard/notes.txt", true);
        assertTrue(activity.getViewManager().getActiveView() instanceof MxLocalWebClientView);
        activity.openUrl("mx://apps", true);
        assertTrue(activity.getViewManager().getActiveView() instanceof DesktopAPPClientView);
    }

    /** Pages to the top as a device's WebView does. */
    @Implements(WebView.class)
    public static class PagedWebView extends ShadowWebView {
        @RealObject
        WebView webView;

        @Implementation
        protected boolean pageUp(boolean top) {
            // Scrolls to the top whatever top is, and reports top back as the result.
            webView.scrollTo(0, 0);
            return top;
        }
    }

    @Test
    @Config(shadows = PagedWebView.class)
    public void pagingButtonsShowOnPagesAndFollowTheScroll() {
        MxBrowserActivity activity = start();
        BrowserPreferencesPage settings = Robolectric.buildActivity(BrowserPreferencesPage.class).setup().get();
        // What the settings screen's check box stores.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("page_up_down", true).commit();
        WebView webView = openPage(activity, "http://127.0.0.1/long.html").getWebView();
        View pageUp = activity.findViewById(R.id.id_page_up_bottom);

        // Scrolling down makes the paging buttons show.
        webView.scrollTo(0, 300);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, pageUp.getVisibility());
        // The up-to-top button takes the page back to its top.
        activity.findViewById(R.id.id_page_up_top).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, webView.getScrollY());
        // Back at the top, the up button becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, pageUp.getVisibility());
    }

    @Test
    public void fullscreenShowsTheFloatButtonWhoseLongPressSwitchesTheMode() {
        MxBrowserActivity activity = start();
        BrowserPreferencesPage settings = Robolectric.buildActivity(BrowserPreferencesPage.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("fullscreen_mode", true).commit();
        ShadowLooper.idleMainLooper();
        View button = activity.findViewById(R.id.float_button);
        assertEquals(View.VISIBLE, button.getVisibility());

        // A long press switches to auto fullscreen mode and announces it in a toast.
        button.performLongClick();
        assertEquals("enter auto fullscreen mode", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolBarBackReturnsToTheTabsPreviousPage() {
        MxBrowserActivity activity = start();
        WebView webView = openPage(activity, "http://127.0.0.1/a.html").getWebView();
        // false loads b.html in the same tab, so the tool bar's first button goes back to a.html
        // in the same WebView.
        activity.openUrl("http://127.0.0.1/b.html", false);

        ((MxToolBar) activity.findViewById(R.id.mx_tool_bar)).getChildAt(0).performClick();
        assertEquals("http://127.0.0.1/a.html", webView.getUrl());
    }
}
