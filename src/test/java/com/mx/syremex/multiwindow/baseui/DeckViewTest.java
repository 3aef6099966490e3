/*
 * Drives DeckView through a callback that logs each call as a string in events. Laying out three
 * items must load a thumbnail for each in order. A tap on the top card selects it, and a sideways
 * drag then dismisses it. The fields are per instance, so each test starts with a fresh item list
 * and an empty log.
 */
package com.mx.syremex.multiwindow.baseui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeckViewTest {
    private final ArrayList<String> items = new ArrayList<String>(Arrays.asList("a", "b", "c"));
    private final List<String> events = new ArrayList<String>();

    private final DeckViewCallback<String> callback = new DeckViewCallback<String>() {
        public ArrayList<String> getItems() { return items; }
        public void onItemSelected(String item) { events.add("select " + item); }
        public void loadThumbnail(WeakReference<DeckChildView<String>> child, String item) { events.add("load " + item); }
        public void cancelThumbnail(String item) { events.add("cancel " + item); }
        public void onDeckLayout() { }
        public void onItemDismissed(String item) { events.add("dismiss " + item); }
        public void onInteractionStart() { }
        public void onInteractionEnd() { }
    };

    @Test
    public void cardsLoadThumbnailsTapSelectsAndSwipeDismisses() {
        DeckViewConfig.reinitialize(RuntimeEnvironment.getApplication());
        DeckView<String> deck = new DeckView<String>(RuntimeEnvironment.getApplication());
        deck.setCallbacks(callback);
        deck.scrollToIndex(0);
        // Exact 1000x2000 measure and layout create one card per item, and building the cards
        // triggers loadThumbnail.
        deck.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        deck.layout(0, 0, 1000, 2000);
        assertEquals(3, deck.getChildCount());
        assertEquals(Arrays.asList("load a", "load b", "load c"), events);

        // The last card lies on top; a tap low on the screen hits it.
        float y = deck.getChildAt(2).getTranslationY() + 200;
        // A down and an up at the same point form a tap.
        touch(deck, MotionEvent.ACTION_DOWN, 500, y);
        touch(deck, MotionEvent.ACTION_UP, 500, y);
        // The second gesture moves 450 pixels right in two steps at the same height, then lifts.
        touch(deck, MotionEvent.ACTION_DOWN, 500, y);
        touch(deck, MotionEvent.ACTION_MOVE, 700, y);
        touch(deck, MotionEvent.ACTION_MOVE, 950, y);
        touch(deck, MotionEvent.ACTION_UP, 950, y);
        // subList(3, ...) skips the three load events logged during layout.
        assertEquals(Arrays.asList("select c", "dismiss c"), events.subList(3, events.size()));
    }

    private static void touch(DeckView<String> deck, int action, float x, float y) {
        // Each event uses the current uptime for both down time and event time, with meta state 0.
        long now = SystemClock.uptimeMillis();
        deck.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
