/*
 * Serves titled fragments to a ViewPager as a tab set without icons. addFragment records each
 * fragment with its title at the same index and passes it the shared Volley RequestQueue and
 * ImageLoader, so all pages use one queue and loader.
 */
package com.calsano.mge.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.calsano.mge.ui.VolleyFragment;

import java.util.ArrayList;
import java.util.List;

public class TopChartsPagerAdapter extends FragmentPagerAdapter {
    private List<VolleyFragment> mFragments = new ArrayList<>();
    private List<String> mFragmentTitles = new ArrayList<>();
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    public TopChartsPagerAdapter(FragmentManager fragmentManager, RequestQueue requestQueue,
                           ImageLoader imageLoader) {
        super(fragmentManager);
        mRequestQueue = requestQueue;
        mImageLoader = imageLoader;
    }

    /**
     * Fragments and titles are appended together, so getItem and getPageTitle at one position
     * describe the same page; pages appear in the order they were added.
     */
    public void addFragment(VolleyFragment fragment, String title) {
        mFragments.add(fragment);
        fragment.setVolley(mRequestQueue, mImageLoader);
        mFragmentTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitles.get(position);
    }
}
