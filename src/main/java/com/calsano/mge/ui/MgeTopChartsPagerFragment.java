/*
 * Shows one top-chart list. newInstance stores the list URL in the arguments bundle, and onCreate
 * reads it back and builds a GameListLinearAdapter with it. onCreateView attaches that adapter to
 * a RecyclerView with a vertical linear layout. Because the URL is kept in the arguments and not
 * only in a field, it survives the fragment being recreated by the system.
 */
package com.calsano.mge.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsano.mge.R;
import com.calsano.mge.adapter.GameListLinearAdapter;
import com.calsano.mge.json.GameList;

public class MgeTopChartsPagerFragment extends VolleyFragment {
    private static final String GAME_LIST_URL = "game_list_url";

    private GameList mGameList;
    private String mUrl;

    private GameListLinearAdapter mAdapter;

    public static MgeTopChartsPagerFragment newInstance(String url) {
        MgeTopChartsPagerFragment fragment = new MgeTopChartsPagerFragment();
        Bundle args = new Bundle();
        args.putString(GAME_LIST_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public MgeTopChartsPagerFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mUrl stays null, and the adapter is built with a null url.
        if (getArguments() != null) {
            mUrl = getArguments().getString(GAME_LIST_URL);
        }

        // mGameList is unset here, so the adapter gets null; the true flag differs from the false
        // passed by the single-category screen.
        mAdapter = new GameListLinearAdapter(getActivity(), mGameList, mRequestQueue, mImageLoader, mUrl, true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mge_top_charts_pager, container, false);

        RecyclerView view = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity());

        view.setLayoutManager(layoutManager);

        view.setAdapter(mAdapter);

        return rootView;
    }
}
