/*
 * Serves a set of fragments to a ViewPager, each with a title and icon resource kept in parallel
 * lists indexed by page position. addFragment appends to all three lists and hands the fragment
 * the shared Volley RequestQueue and ImageLoader, so every page uses the same network queue and
 * image loader.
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

public class MgePagerAdapter extends FragmentPagerAdapter {
    private List<VolleyFragment> mFragments = new ArrayList<>();
    private List<String> mFragmentTitles = new ArrayList<>();
    private List<Integer> mFragmentIcons = new ArrayList<>();
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    public MgePagerAdapter(FragmentManager fragmentManager, RequestQueue requestQueue,
                           ImageLoader imageLoader) {
        super(fragmentManager);
        mRequestQueue = requestQueue;
        mImageLoader = imageLoader;
    }

    /**
     * Appending to all three lists together keeps them the same length, so position p in
     * getPageTitle, getItem and getIcon refers to the same page, in the order pages were added.
     */
    public void addFragment(VolleyFragment fragment, String title, int iconId) {
        mFragments.add(fragment);
        fragment.setVolley(mRequestQueue, mImageLoader);
        mFragmentTitles.add(title);
        mFragmentIcons.add(iconId);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    /**
     * Returns the icon resource id stored for the page at that position.
     */
    public int getIcon(int position) {
        return mFragmentIcons.get(position);
    }

    /**
     * Returns the fragment typed as VolleyFragment, whereas getItem returns the plain Fragment
     * type.
     */
    public VolleyFragment getFragment(int position) {
        return mFragments != null ? mFragments.get(position) : null;
    }
}
