/*
 * Drives the browser's address bar through the web view of its active page. It calls that web
 * view's chrome and page clients directly with progress, title and page-start events, then checks
 * what the bar's editor shows. The test reaches the panel by climbing up from the editor holder.
 * It uses the reload button and the Enter key to check that the bar's actions reach the web view.
 * Search rules load in the background, so the test polls for them before it starts a search-result
 * page.
 */
package com.mx.syremex.baseui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.multiplesdk.MxWebClientView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AddressPanelTest {

    @Test
    public void showsThePageAndItsProgressReloadsAndShowsTheWordsOfASearchResult() throws Exception {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        // Idling the main looper runs what setup posted, so the view manager has its first view
        // before a URL is opened.
        ShadowLooper.idleMainLooper();
        activity.openUrl("http://127.0.0.1/a.html", true);
        WebView webView = ((MxWebClientView) activity.getViewManager().getActiveView()).getWebView();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        View panel = activity.findViewById(R.id.address_editor_holder);
        // The editor holder sits somewhere inside the panel, so the loop walks up the parents
        // until it reaches the first AddressPanel.
        while (!(panel instanceof AddressPanel)) {
            panel = (View) panel.getParent();
        }
        EditText editor = ((AddressPanel) panel).editorHolder.getEditor();

        chrome.onProgressChanged(webView, 40);
        chrome.onReceivedTitle(webView, "Example page");
        assertEquals("Example page", editor.getText().toString());
        // Once a title is shown, the panel's hint view is expected to be gone.
        assertEquals(View.GONE, ((AddressPanel) panel).hintView.getVisibility());
        chrome.onProgressChanged(webView, 100);
        panel.findViewById(R.id.address_reload).performClick();
        // The shadow counts reload calls, so a count of 1 means one click of the button reached
        // this web view once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // Polls up to 100 times, 20 ms apart (about two seconds), for the rules to hold this key,
        // because the search-result check below depends on them.
        for (int i = 0; i < 100 && !AddressPanel.searchRules.containsKey("search.example"); i++) {
            Thread.sleep(20);
        }
        // Starting a search-result page should put its query words into the editor instead of the
        // URL, with the plus sign turned into a space.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://www.bing.com/search?q=weather+berlin", null);
        assertEquals("weather berlin", editor.getText().toString());
        // Words typed in the bar go to the app's own engine; its result page shows them too.
        editor.setText("tide tables");
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter can change the active view, so the web view is fetched again rather than reused.
        WebView results = ((MxWebClientView) activity.getViewManager().getActiveView()).getWebView();
        shadowOf(results).getWebViewClient().onPageStarted(results, results.getUrl(), null);
        assertEquals("tide tables", editor.getText().toString());
    }
}
