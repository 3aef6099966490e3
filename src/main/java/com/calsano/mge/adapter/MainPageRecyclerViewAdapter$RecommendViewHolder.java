package com.calsano.mge.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsano.mge.R;

/**
 * Holder for both recommendation rows. The title, show-all link and color block are filled in
 * onBindViewHolder.
 */
public class MainPageRecyclerViewAdapter$RecommendViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mShowAll;
        public ImageView mImageView;
        final MainPageRecyclerViewAdapter mAdapter;

        public MainPageRecyclerViewAdapter$RecommendViewHolder(MainPageRecyclerViewAdapter adapter,
                                                               View v) {
            super(v);
            mAdapter = adapter;
            mTitle = (TextView) v.findViewById(R.id.title);
            mShowAll = (TextView) v.findViewById(R.id.show_all);
            mImageView = (ImageView) v.findViewById(R.id.color_block);
        }
    }
