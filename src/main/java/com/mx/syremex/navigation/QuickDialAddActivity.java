/*
 * Builds a tab strip of three labels over a ViewPager whose fragment pages come from
 * QuickDialPagerAdapter. The tabs array and TAB_TITLES match the pager's pages by index: tapping
 * tab i moves the pager to page i, and onPageSelected colours the tab of the current page. The
 * starting page depends on the intent, and the tab colours are also set by hand once at start.
 */
package com.mx.syremex.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.syremex.R;

/**
 * Adds quick dials from three tabs: recommended sites, most visited pages, typed in by hand. An
 * intent with the extra "rowId" (and "title", "url") edits that quick dial on the last tab.
 */
public class QuickDialAddActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    private static final int[] TAB_TITLES = { R.string.quick_dial_tab_recommend,
            R.string.quick_dial_tab_most_visited, R.string.quick_dial_tab_add_manually };
    private final TextView[] tabs = new TextView[3];
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout strip = new LinearLayout(this);
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each click listener keeps its own tab index.
            final int index = i;
            tabs[i] = new TextView(this);
            tabs[i].setText(TAB_TITLES[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(0, 24, 0, 24);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 gives the three tabs equal shares of the strip.
            strip.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(strip);
        pager = new ViewPager(this);
        // A pager holding fragments needs a view id so the fragment manager has a container to put
        // them in.
        pager.setId(R.id.quickdial_pager);
        pager.setAdapter(new QuickDialPagerAdapter(this, getSupportFragmentManager()));
        pager.setOnPageChangeListener(this);
        // Zero height with weight 1 gives the pager all the height below the strip.
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // An intent with "rowId" opens page 2, the manual tab, for editing; any other intent opens
        // page 0.
        int page = getIntent().hasExtra("rowId") ? 2 : 0;
        pager.setCurrentItem(page);
        // Called directly so the tab colours are right from the start.
        onPageSelected(page);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The current tab gets a fixed highlight colour, and every other tab is grey.
            tabs[i].setTextColor(i == position ? Color.rgb(0x21, 0x96, 0xF3) : Color.GRAY);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
