/*
 * Supplies three pages to a pager, creating a new QuickDialRecommendFragment,
 * QuickDialMostVisitedFragment or QuickDialAddManuallyFragment for positions 0, 1 and 2.
 */
package com.mx.syremex.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class QuickDialPagerAdapter extends FragmentPagerAdapter {
    final QuickDialAddActivity activity;

    public QuickDialPagerAdapter(QuickDialAddActivity activity,
                                 FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int i) {
        String log = "getItem position=" + i;
        Fragment fragment = null;
        // Positions outside 0 to 2 return null; getCount keeps the pager within that range.
        if (i == 0) {
            fragment = new QuickDialRecommendFragment();
        } else if (1 == i) {
            fragment = new QuickDialMostVisitedFragment();
        } else if (2 == i) {
            fragment = new QuickDialAddManuallyFragment();
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        return 3;
    }
}
