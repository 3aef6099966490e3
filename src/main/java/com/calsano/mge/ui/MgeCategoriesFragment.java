/*
 * Shows game categories as a vertical list built from the banner list that GameSettingsManager
 * holds. onCreateView reads that list once and hands it to GameCategoriesLinearAdapter, together
 * with the request queue and image loader inherited from VolleyFragment, and the adapter renders
 * the rows.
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
import com.calsano.mge.adapter.GameCategoriesLinearAdapter;
import com.calsano.mge.json.BannerList;

public class MgeCategoriesFragment extends VolleyFragment {

    public MgeCategoriesFragment() {
        // Required empty public constructor
    }

    public static MgeCategoriesFragment newInstance() {
        MgeCategoriesFragment fragment = new MgeCategoriesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mge_categories, container, false);

        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.categories_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The banner list is read only when the view is created, so a later change to it shows up
        // only after the view is rebuilt.
        BannerList bannerList = GameSettingsManager.getBannerList();
        GameCategoriesLinearAdapter adapter =
                new GameCategoriesLinearAdapter(getActivity(), bannerList, mRequestQueue, mImageLoader);
        recyclerView.setAdapter(adapter);

        return rootView;
    }
}
