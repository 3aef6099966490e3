/*
 * Checks that typing into the address bar suggests visited pages whose URLs hold the typed word,
 * and that picking a suggestion opens it. History is cleared, two visits are recorded by raising
 * the WebView client's callbacks, and the test waits for the database and then for the suggestion
 * adapter.
 */
package com.mx.syremex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import com.mx.syremex.baseui.ProgressTextView;
import com.mx.syremex.cloud.CloudJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchSuggestTest {

    @Test
    public void typedWordsSuggestTheVisitedPagesThatHoldThemAndAPickOpensIt() throws Exception {
        // Only the two visits made below may be in history, or the counts and the suggestion list
        // would include earlier pages.
        BrowserDatabaseHelper.getInstance().getUserDatabase().delete("history", null, null);
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://gamma.example/"))).setup().get();
        WebView web = CloudJobsTest.webView((ViewGroup) browser.getViewManager().getActiveView());
        for (String url : new String[] { "http://alpha.example/news", "http://beta.example/" }) {
            // A start then a visited-history update records each URL as a visit.
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
        }
        // History is written off the main thread, so the test waits until both rows are there.
        CloudJobsTest.waitFor(() -> android.database.DatabaseUtils.queryNumEntries(
                BrowserDatabaseHelper.getInstance().getUserDatabase(), "history") == 2);

        ProgressTextView holder = (ProgressTextView) browser.addressPanel.findViewById(R.id.address_editor_holder);
        holder.requestFocus();
        AutoCompleteTextView editor = (AutoCompleteTextView) holder.getEditor();
        editor.setText("alpha");
        // Filtering the adapter is asynchronous, so the test waits until the matching page is
        // listed.
        CloudJobsTest.waitFor(() -> suggested(editor, "http://alpha.example/news") >= 0);
        assertEquals(-1, suggested(editor, "http://beta.example/"));

        int row = suggested(editor, "http://alpha.example/news");
        // The listener gets a null parent and view, and the row is used as both position and id.
        editor.getOnItemClickListener().onItemClick(null, null, row, row);
        assertEquals("http://alpha.example/news", ((BrowserPage) browser.getViewManager().getActiveView()).getUrl());
    }

    /**
     * Returns the adapter position whose suggestion text equals the URL, or -1 when none does.
     */
    private static int suggested(AutoCompleteTextView editor, String url) {
        for (int i = 0; i < editor.getAdapter().getCount(); i++) {
            if (url.equals(((Suggestion) editor.getAdapter().getItem(i)).text)) {
                return i;
            }
        }
        return -1;
    }
}
