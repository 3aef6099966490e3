/*
 * Checks what MxAlertDialog.Builder produces on a bare activity. The first test checks title,
 * message and buttons, then clicks positive and negative and expects both button codes in order
 * while the dialog stays open. The second builds a two-item single-choice list, lays it out,
 * clicks the second row and expects it checked and its position reported.
 */
package com.mx.syremex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.syremex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MxAlertDialogTest {
    /**
     * Each which value passed to recorder, in click order, shared by the assertions of each test.
     */
    private final List<Integer> clicks = new ArrayList<Integer>();
    /**
     * The same listener serves buttons and list rows, so it records BUTTON_ constants for buttons
     * and the row position for the list.
     */
    private final DialogInterface.OnClickListener recorder = (dialog, which) -> clicks.add(which);

    @Test
    public void builderShowsTitleAndButtonsAndForwardsClicksWithoutDismissing() {
        MxAlertDialog dialog = new MxAlertDialog.Builder(Robolectric.setupActivity(android.app.Activity.class))
                .setTitle("Title").setMessage("Message")
                .setPositiveButton("OK", recorder).setNegativeButton("Cancel", recorder).create();
        dialog.show();

        assertEquals("Title", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        // No neutral button was set, so its view must be GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.alert_neutral).getVisibility());
        ((Button) dialog.findViewById(R.id.alert_positive)).performClick();
        ((Button) dialog.findViewById(R.id.alert_negative)).performClick();

        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(1));
        // Button clicks reach the listener without dismissing the dialog.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void singleChoiceRowTogglesItsMarkAndReportsThePosition() {
        MxAlertDialog dialog = new MxAlertDialog.Builder(Robolectric.setupActivity(android.app.Activity.class))
                .setSingleChoiceItems(new String[] {"a", "b"}, 0, recorder).create();
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.alert_list);
        // The list makes no row views until it is measured and laid out; without this,
        // getChildAt(1) would be null.
        list.measure(500, 500);
        list.layout(0, 0, 500, 500);
        ShadowLooper.idleMainLooper();

        CheckedTextView second = (CheckedTextView) list.getChildAt(1);
        // Position 1 and id 1 both describe the second row.
        list.performItemClick(second, 1, 1);

        assertTrue(second.isChecked());
        // The listener received the row position 1, not a button code.
        assertEquals(1, (int) clicks.get(0));
    }
}
