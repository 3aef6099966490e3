/*
 * Shows the main page as a vertical scrolling list. onCreate reads the game list and banner list
 * from GameSettingsManager and builds one MainPageRecyclerViewAdapter, also passing it the request
 * queue and image loader fields from VolleyFragment. onCreateView then attaches that same adapter
 * to a RecyclerView with a linear layout, so the view can be rebuilt without reloading the lists.
 */
package com.calsano.mge.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.calsano.mge.adapter.MainPageRecyclerViewAdapter;
import com.calsano.mge.json.BannerList;
import com.calsano.mge.json.GameList;

public class MgeMainFragment extends VolleyFragment{
    private MainPageRecyclerViewAdapter mAdapter;

    public static MgeMainFragment newInstance() {
        MgeMainFragment fragment = new MgeMainFragment();
        return fragment;
    }

    public MgeMainFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameList list = GameSettingsManager.getGameList();
        BannerList bannerList = GameSettingsManager.getBannerList();

        // Built once per fragment instance, so a recreated view reuses this adapter and its data.
        mAdapter = new MainPageRecyclerViewAdapter(getActivity(), list, bannerList, mRequestQueue, mImageLoader);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mge_main, container, false);

        RecyclerView view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The list's own size does not change as items change, so RecyclerView can skip
        // re-measuring itself on each update.
        view.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity());

        view.setLayoutManager(layoutManager);

        view.setAdapter(mAdapter);

        return rootView;
    }
}
