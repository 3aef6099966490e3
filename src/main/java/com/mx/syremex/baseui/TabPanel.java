package com.mx.syremex.baseui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.syremex.R;

/**
 * The tab strip of tablets: one title per tab of the host, in a horizontal scroll view. The host
 * rebuilds it with reset() and addTab(); taps go back to it through the TabPanelCallback.
 */
public class TabPanel {
    TabPanelCallback callback;
    TabWidget tabStrip;
    HorizontalScrollView scrollView;
    /** Add this view to the host's layout. */
    public final LinearLayout rootView;
    private final Handler handler = new TabMessageHandler(this);

    public TabPanel(Context context, TabPanelCallback callback) {
        this.callback = callback;
        rootView = new LinearLayout(context);
        rootView.setId(R.id.tab_title_multi_line_layout);
        scrollView = new HorizontalScrollView(context);
        tabStrip = new TabWidget(context);
        scrollView.addView(tabStrip);
        rootView.addView(scrollView);
    }

    /** Appends a tab; it fades in and the strip scrolls to its end. */
    public void addTab(String title) {
        View tab = tabStrip.createTab(title);
        tabStrip.addView(tab);
        ObjectAnimator animator = ObjectAnimator.ofFloat(tab, "alpha", 0f, 1f);
        animator.addListener(new TabWidgetShowAnimListener(tabStrip));
        animator.addListener(new TabScrollAnimListener(tabStrip));
        animator.start();
    }

    /** Marks the host's current tab once the strip has laid out. */
    public void selectTab(int index) {
        handler.obtainMessage(256, index, 0).sendToTarget();
    }

    public void showTab(int index, boolean animate) {
        tabStrip.setCurrentTab(index, animate, true);
    }

    public void reset() {
        tabStrip.removeAllViews();
        tabStrip.selectedIndex = -1;
    }

    final class TabWidget extends LinearLayout {
        final TabPanel panel = TabPanel.this;
        int selectedIndex = -1;
        TabSelectionListener selectionListener = new TabSelectionBridge(TabPanel.this);

        TabWidget(Context context) {
            super(context);
        }

        View createTab(String title) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setSingleLine();
            tab.setBackgroundResource(R.drawable.tab_item_bg);
            tab.setOnClickListener(new TabClickListener(this));
            tab.setOnLongClickListener(new TabLongClickListener(this));
            return tab;
        }

        /** Brings every tab view back to the selection. */
        void resetTabs() {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == selectedIndex);
            }
        }

        View getCurrentView() {
            return getChildAt(selectedIndex);
        }

        void setCurrentTab(int index, boolean animate, boolean scroll) {
            selectedIndex = index;
            resetTabs();
            View current = getCurrentView();
            if (scroll && current != null) {
                if (animate) {
                    scrollView.smoothScrollTo(current.getLeft(), 0);
                } else {
                    scrollView.scrollTo(current.getLeft(), 0);
                }
            }
        }

        /** A tap on another tab: mark it and have the host show it. */
        void selectTab(int index) {
            setCurrentTab(index, true, true);
            callback.showTab(index, true);
        }
    }
}
