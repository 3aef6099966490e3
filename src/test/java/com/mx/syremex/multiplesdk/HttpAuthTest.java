/*
 * Checks that an HTTP auth request sent to the browser's web view client opens a credentials
 * dialog. Confirming the dialog must pass the typed name and password to the handler's proceed.
 */
package com.mx.syremex.multiplesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HttpAuthTest {

    @Test
    public void aSiteAskingForAPasswordGetsTheNameAndPasswordTypedInTheDialog() {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.openUrl("http://127.0.0.1/private/", true);
        WebView webView = ((MxWebClientView) activity.getViewManager().getActiveView()).getWebView();
        final List<String> answers = new ArrayList<String>();
        // Each proceed call is recorded as name:password. The single assertion therefore checks
        // both how many times proceed ran and which values it got.
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.add(username + ":" + password);
            }
        };

        // The client is called directly with host and realm, as the web view would do when a
        // server asks for credentials.
        shadowOf(webView).getWebViewClient().onReceivedHttpAuthRequest(webView, handler, "127.0.0.1", "Private");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username_edit)).setText("ann");
        ((EditText) dialog.findViewById(R.id.password_edit)).setText("s3cr3t");
        dialog.findViewById(R.id.alert_positive).performClick();
        // One entry means proceed ran exactly once, with the typed values.
        assertEquals("[ann:s3cr3t]", answers.toString());
    }
}
