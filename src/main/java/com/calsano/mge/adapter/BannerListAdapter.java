/*
 * Feeds a RecyclerView with banner images from a BannerList, keeping only the items whose locale
 * string equals the banner type given at construction. Both the constructor and updateBannerList
 * rebuild that filtered list through getTypedBannerList. Binding, counting and clicks all read the
 * filtered list rather than the full BannerList. Each row loads its image through the shared
 * Volley ImageLoader and, when tapped, starts the bound item's game through GameDispatcher.
 */
package com.calsano.mge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.calsano.mge.GameDispatcher;
import com.calsano.mge.R;
import com.calsano.mge.json.BannerItem;
import com.calsano.mge.json.BannerList;
import com.calsano.mge.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

public class BannerListAdapter extends RecyclerView.Adapter<BannerListAdapter.ViewHolder> {

    /**
     * Kept so the click handlers can pass it to GameDispatcher.startGame.
     */
    Context mContext;
    private BannerList mBannerList;
    private String mBannerType;
    private ImageLoader mImageLoader;

    /**
     * Filtered view of mBannerList; it is null when the list or its game lists are null, and
     * getItemCount treats that as zero rows.
     */
    private List<BannerItem> mTypedBannerList;

    public BannerListAdapter(Context context, BannerList bannerList, String bannerType, ImageLoader imageLoader) {
        mContext = context;
        mBannerList = bannerList;
        mBannerType = bannerType;
        mImageLoader = imageLoader;

        mTypedBannerList = getTypedBannerList();
    }

    /**
     * Swaps in the new list and refilters it with the stored banner type before notifying, so the
     * count and positions the RecyclerView reads afterwards match the new filtered list.
     */
    public void updateBannerList(BannerList bannerList) {
        mBannerList = bannerList;
        mTypedBannerList = getTypedBannerList();

        notifyDataSetChanged();
    }

    @Override
    public BannerListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.mge_banner_item, viewGroup, false);
        BannerListAdapter.ViewHolder viewHolder = new BannerListAdapter.ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BannerListAdapter.ViewHolder viewHolder, int i) {
        // Position i indexes the filtered list, not the BannerList's own game list.
        final BannerItem bannerItem = mTypedBannerList.get(i);
        viewHolder.mBannerItem = bannerItem;

        viewHolder.mImageView.setDefaultImageResId(R.mipmap.mge_default_landscape_img);
        viewHolder.mImageView.setDefaultImageResId(R.mipmap.mge_default_landscape_img);

        // The stored image address goes through UrlHelper.decode before NetworkImageView requests
        // it.
        String url = UrlHelper.decode(bannerItem.getSlave_img());
        viewHolder.mImageView.setImageUrl(url, mImageLoader);

        // A new listener is set on every bind, so a recycled holder launches the item it currently
        // shows; the final local captures that item.
        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDispatcher.startGame(mContext, bannerItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTypedBannerList != null ? mTypedBannerList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public NetworkImageView mImageView;
        public BannerItem mBannerItem;

        public ViewHolder(View v) {
            super(v);
            mImageView = (NetworkImageView) v.findViewById(R.id.image);
        }
    }

    /**
     * Walks the game lists in order and keeps each item whose locale equals mBannerType under
     * case-sensitive String.equals; with type "1" and locales ["1","2","1"], the result holds the
     * first and third items. Returns null, not an empty list, when there is nothing to filter.
     */
    private List<BannerItem> getTypedBannerList() {
        List<BannerItem> list = null;

        if (mBannerList != null && mBannerList.getGamelists() != null) {
            list = new ArrayList<BannerItem>();

            for (BannerItem item : mBannerList.getGamelists()) {
                if (item.getLocale().equals(mBannerType)) {
                    list.add(item);
                }
            }
        }

        return list;
    }
}
