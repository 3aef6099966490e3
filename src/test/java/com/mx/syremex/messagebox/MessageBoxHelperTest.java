/*
 * Checks the message bar that the browser adds to its main frame body for feedback replies. One
 * test stores a conversation on a LocalServer and waits for the bar to appear at startup. The
 * other broadcasts the reply intent directly, then clicks the bar's button. The localserver.store
 * property is pointed at a temp folder for the first test and reset after every test to the value
 * read when the class loaded.
 */
package com.mx.syremex.messagebox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.braretro.BroadcastRegistry;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;

import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxHelperTest {
    /**
     * Read once when the class loads, before any test changes the property, so restoreServer
     * always goes back to the starting value.
     */
    static final String STORE = System.getProperty("localserver.store", "target/localserver");
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void restoreServer() {
        System.setProperty("localserver.store", STORE);
    }

    @Test
    public void repliesToTheUsersFeedbackAreAnnouncedAtStart() throws Exception {
        LocalServer.start();
        System.setProperty("localserver.store", tmp.newFolder("store").getPath());
        // The conversation is stored under the device's imei; two of its three entries are from
        // support.
        LocalServer.write(LocalServer.store("feedback/" + BrowserConfig.imei + ".json"),
                "[{\"from\":\"user\",\"text\":\"hi\"},{\"from\":\"support\",\"text\":\"a\"},{\"from\":\"support\",\"text\":\"b\"}]");
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ViewGroup body = (ViewGroup) browser.getMainFrame().findViewById(R.id.body);
        // Polls up to 100 times, moving the main looper 100 ms ahead and sleeping 50 ms each
        // round, because the bar appears only after the startup check finishes.
        for (int i = 0; i < 100 && body.findViewById(R.id.box_message) == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The expected text is feedback_message formatted with 2, which matches the two support
        // entries.
        assertEquals(browser.getString(R.string.feedback_message, 2),
                ((TextView) body.findViewById(R.id.box_message)).getText().toString());
    }

    @Test
    public void feedbackReplyShowsOneBarWhoseButtonOpensTheRepliesAndClosesIt() {
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ViewGroup body = (ViewGroup) browser.getMainFrame().findViewById(R.id.body);
        int views = body.getChildCount();
        // Two broadcasts in a row must still leave only one bar, with the second message replacing
        // the first.
        for (String message : new String[] {"You have 1 new reply", "You have 2 new replies"}) {
            // as the feedback check announces replies
            BroadcastRegistry.getInstance().broadcast(new Intent("com.mx.syremex.FEEDBACK_NEW_REPLY")
                    .putExtra("message", message).putExtra("cmdtext", "View")
                    .putExtra("url", "http://portal.example/get").putExtra("pending_action", "com.mx.syremex.OPEN_IN_NEW"));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(views + 1, body.getChildCount());
        assertEquals("You have 2 new replies", ((TextView) body.findViewById(R.id.box_message)).getText().toString());

        // The button starts MxBrowserActivity with the broadcast's pending_action as the action
        // and its url as an extra. It also removes the bar, so the body returns to its original
        // child count.
        body.findViewById(R.id.box_action_button).performClick();
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals("com.mx.syremex.OPEN_IN_NEW", open.getAction());
        assertEquals(MxBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://portal.example/get", open.getStringExtra("url"));
        assertEquals(views, body.getChildCount());
    }
}
