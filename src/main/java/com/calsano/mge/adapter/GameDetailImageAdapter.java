/*
 * Shows one game's detail images in a RecyclerView, mapping rows 0 to 4 onto GameItemDetail's five
 * picture paths. A non-empty path is decoded with UrlHelper, then loaded through the shared Volley
 * ImageLoader into the row's NetworkImageView.
 */
package com.calsano.mge.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.calsano.mge.R;
import com.calsano.mge.json.GameItemDetail;
import com.calsano.mge.utils.UrlHelper;

public class GameDetailImageAdapter extends RecyclerView.Adapter<GameDetailImageAdapter.ViewHolder> {

    private ImageLoader mImageLoader;
    private GameItemDetail mGameItemDetail;

    public GameDetailImageAdapter(GameItemDetail itemDetail, ImageLoader imageLoader) {
        mGameItemDetail = itemDetail;
        mImageLoader = imageLoader;
    }

    @Override
    public GameDetailImageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.mge_game_item_detail_image, viewGroup, false);
        GameDetailImageAdapter.ViewHolder viewHolder = new GameDetailImageAdapter.ViewHolder(this, v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GameDetailImageAdapter.ViewHolder viewHolder, int i) {
        // Starts empty so a position outside 0 to 4 ends with an empty URL.
        String url = "";

        switch (i) {
            case 0:
                url = mGameItemDetail.getPic1_path();
                break;
            case 1:
                url = mGameItemDetail.getPic2_path();
                break;
            case 2:
                url = mGameItemDetail.getPic3_path();
                break;
            case 3:
                url = mGameItemDetail.getPic4_path();
                break;
            case 4:
                url = mGameItemDetail.getPic5_path();
                break;

            default:
                break;
        }

        // TextUtils.isEmpty covers both null and empty, so such paths skip decoding and are passed
        // to setImageUrl as they are.
        if (!TextUtils.isEmpty(url)) {
            url = UrlHelper.decode(url);
        }

        viewHolder.mImageView.setImageUrl(url, mImageLoader);
        // The placeholder is the portrait default, while a failed load falls back to the landscape
        // default.
        viewHolder.mImageView.setDefaultImageResId(R.mipmap.mge_default_portrait_img);
        viewHolder.mImageView.setErrorImageResId(R.mipmap.mge_default_landscape_img);
    }

    @Override
    public int getItemCount() {
        // There are always five rows, positions 0 to 4, whether or not each path is set.
        return 5;
    }

    /**
     * Holds the row's NetworkImageView, looked up once when the view is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public NetworkImageView mImageView;
        final GameDetailImageAdapter adapter;

        public ViewHolder(GameDetailImageAdapter adapter, View v) {
            super(v);

            this.adapter = adapter;
            mImageView = (NetworkImageView)v.findViewById(R.id.image);
        }
    }
}
