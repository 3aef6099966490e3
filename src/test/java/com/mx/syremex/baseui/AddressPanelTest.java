package com.mx.syremex.baseui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.mx.braretro.CommandHandler;
import com.mx.syremex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressPanelTest {
    private final List<String> calls = new ArrayList<String>();

    private final CommandHandler commands = new CommandHandler() {
        public boolean handleCommand(int commandId, View target) {
            calls.add("command " + commandId);
            return true;
        }
    };

    private final AddressPanelCallback callback = new AddressPanelCallback() {
        public void onStatusChanged(String text, boolean newTab) {
            calls.add("open " + text + " " + newTab);
        }

        public void onStop() {
            calls.add("stop");
        }

        public void setAddressText(CharSequence text) {
        }

        public void setFocusState(boolean hasFocus) {
        }

        public void onSearch() {
        }

        public void onBack() {
        }

        public void onEdit() {
        }

        public void onReload() {
            calls.add("reload");
        }
    };

    @Test
    public void showsThePageAndItsProgressAndSubmitsTypedText() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AddressPanel panel = new AddressPanel(activity, commands, callback);
        activity.setContentView(panel);
        EditText editor = panel.editorHolder.getEditor();

        panel.setAddress("http://example.com/a", "Example page");
        panel.setProgress(40);
        assertEquals("Example page", editor.getText().toString());
        assertEquals(View.GONE, panel.hintView.getVisibility());
        panel.findViewById(R.id.address_stop).performClick();
        panel.setProgress(100);
        panel.findViewById(R.id.address_reload).performClick();
        panel.findViewById(R.id.address_menu).performClick();

        editor.requestFocus();
        assertEquals("", editor.getText().toString());
        assertEquals(1, panel.searchMode);
        editor.setText("news today");
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("[stop, reload, command 33029, open news today false]", calls.toString());

        for (int i = 0; i < 100 && !AddressPanel.searchRules.containsKey("www.bing.com"); i++) {
            Thread.sleep(20);
        }
        panel.setAddress("http://www.bing.com/search?q=weather+berlin", "weather berlin - Search");
        assertEquals("weather berlin", editor.getText().toString());
    }
}
