/*
 * Shows three top-chart tabs, one per entry of mTops. GenerateUrls turns each entry into a
 * game-list URL through GameSettingsManager, and onCreate wraps each URL in a
 * MgeTopChartsPagerFragment added to a TopChartsPagerAdapter with its tab title. onCreateView
 * binds that adapter to a ViewPager and links a TabLayout to it. The adapter uses the child
 * fragment manager, so the page fragments belong to this fragment.
 */
package com.calsano.mge.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.calsano.mge.adapter.TopChartsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MgeTopChartsFragment extends VolleyFragment{
    private List<String> mUrls = new ArrayList<>();

    private TopChartsPagerAdapter mAdapter;

    private String []mTops = new String[] {"newtop", "onlinetop", "consoletop"};

    private void GenerateUrls() {
        // Clearing first keeps exactly one URL per entry if onCreate runs again on this instance,
        // so indexes 0 to 2 keep matching mTops.
        mUrls.clear();

        for (String nav : mTops) {
            mUrls.add(GameSettingsManager.getInstance().getGameListUrl(getActivity(), nav));
        }

    }

    public static MgeTopChartsFragment newInstance() {
        MgeTopChartsFragment fragment = new MgeTopChartsFragment();
        return fragment;
    }

    public MgeTopChartsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GenerateUrls();

        FragmentManager fragmentManager = getChildFragmentManager();

        mAdapter = new TopChartsPagerAdapter(fragmentManager, mRequestQueue, mImageLoader);

        // Indexes follow mTops order: 0 is newtop, 1 is onlinetop and 2 is consoletop, which gets
        // the local tab title.
        mAdapter.addFragment(MgeTopChartsPagerFragment.newInstance(mUrls.get(0)),
                getString(R.string.mge_top_charts_pager_tab_new));

        mAdapter.addFragment(MgeTopChartsPagerFragment.newInstance(mUrls.get(1)),
                getString(R.string.mge_top_charts_pager_tab_online));

        mAdapter.addFragment(MgeTopChartsPagerFragment.newInstance(mUrls.get(2)),
                getString(R.string.mge_top_charts_pager_tab_local));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mge_top_charts, container, false);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        viewPager.setAdapter(mAdapter);
        // The tabs are built from the adapter's page titles, so the adapter is set on the pager
        // first.
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }
}
