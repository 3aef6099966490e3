/*
 * Checks that a PullToRefreshWebView header label shows the refreshing text during startRefresh
 * and returns to the pull text after cancelRefreshIfActive.
 */
package com.mx.syremex.readmode;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mx.syremex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshWebViewTest {
    @Test
    public void pullLabelShowsAtRestAndRefreshingLabelWhileRefreshing() {
        PullToRefreshWebView view = new PullToRefreshWebView(RuntimeEnvironment.getApplication());
        TextView label = (TextView) view.findViewById(R.id.pull_to_refresh_text);
        // Custom labels are set before refreshing starts, so the asserts compare against these
        // strings rather than defaults.
        view.setPullLabel("pull up to leave");
        view.setReleaseLabel("release to leave");
        view.setRefreshingLabel("leaving");

        view.startRefresh();
        assertEquals("leaving", label.getText().toString());
        view.cancelRefreshIfActive();
        // After cancelling, the label shows the pull text, not the release text.
        assertEquals("pull up to leave", label.getText().toString());
    }
}
