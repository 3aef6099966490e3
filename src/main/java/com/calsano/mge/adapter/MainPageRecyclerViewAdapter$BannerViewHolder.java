package com.calsano.mge.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for both banner rows. Their nested list is wired in onViewAttachedToWindow.
 */
public class MainPageRecyclerViewAdapter$BannerViewHolder extends RecyclerView.ViewHolder {

    public MainPageRecyclerViewAdapter$BannerViewHolder(View itemView) {
        super(itemView);
    }
}
