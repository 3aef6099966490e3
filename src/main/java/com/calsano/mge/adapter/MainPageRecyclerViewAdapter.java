package com.calsano.mge.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.calsano.mge.GameDispatcher;
import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.calsano.mge.json.BannerList;
import com.calsano.mge.json.GameItem;
import com.calsano.mge.json.GameList;
import com.calsano.mge.ui.MgeGameDetailActivity;
import com.calsano.mge.ui.MgeSingleCategoryActivity;
import com.calsano.mge.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Main page list: four fixed rows (top banner, two recommendation strips, second banner) followed
 * by one row per game. Games are fetched when the adapter is built, and banners are fetched after
 * the game response arrives.
 */
public class MainPageRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Number of fixed rows before the first game. A game at adapter position 4 is gamelists[0],
     * and position 5 is gamelists[1].
     */
    private static final int mBannerCount = 4;
    private LayoutInflater mLayoutInflater;
    Context mContext;
    BannerListAdapter mBannerListAdapterTop;
    BannerListAdapter mBannerListAdapterSecond;
    GameList mGameList;
    BannerList mBannerList;
    List<String> mUrls = new ArrayList<>();
    /**
     * One list URL per entry. Index 0 feeds row 1 and index 1 feeds row 2, and mColors and mTitles
     * are indexed the same way, so all three arrays must keep the same length and order. An empty
     * entry adds no nav parameter.
     */
    private String[] mNavs = new String[] {"new", ""};
    private ImageLoader mImageLoader;
    int[] mColors = new int[] {R.color.color_mge_banner_block_brown,
            R.color.color_mge_banner_block_green};
    int[] mTitles = new int[] {R.string.mge_banner_recommend_new,
            R.string.mge_banner_recommend_editor};
    private RequestQueue mRequestQueue;

    /**
     * URLs are built before the first fetch because both recommendation rows read mUrls. gameList
     * may be null; the four fixed rows still show until the server responds.
     */
    public MainPageRecyclerViewAdapter(Context context, GameList gameList, BannerList bannerList,
                                       RequestQueue requestQueue, ImageLoader imageLoader) {
        mContext = context;
        mGameList = gameList;
        mBannerList = bannerList;
        mRequestQueue = requestQueue;
        mImageLoader = imageLoader;
        mLayoutInflater = LayoutInflater.from(mContext);
        GenerateUrls();
        getGameListFromServer();
    }

    /**
     * Clears and rebuilds mUrls with one URL per mNavs entry, so calling it again does not append
     * duplicates.
     */
    private void GenerateUrls() {
        mUrls.clear();
        for (String nav : mNavs) {
            String url = GameSettingsManager.getInstance().getBaseGameListUrl(mContext) +
                    "pn=" + GameSettingsManager.getPn(mContext) +
                    "&page=1&offset=50&sdk1.0.5";
            if (!TextUtils.isEmpty(nav)) {
                url += "&nav=";
                url += nav;
            }
            mUrls.add(url);
        }
    }

    /**
     * The int argument is the view type returned by getItemViewType and is compared with ITEM_TYPE
     * ordinals. An unmatched type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder = null;
        if (position == MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_BANNER_TOP.ordinal()) {
            holder = new MainPageRecyclerViewAdapter$BannerViewHolder(
                    mLayoutInflater.inflate(R.layout.mge_banner_top, parent, false));
        } else if (position == MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_BANNER_RECOMMEND_NEW.ordinal()) {
            // Both recommendation types share one layout and differ only in the title, color and
            // URL bound to them.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mge_banner_categories, parent, false);
            holder = new MainPageRecyclerViewAdapter$RecommendViewHolder(this, view);
        } else if (position == MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_BANNER_RECOMMEND_EDITOR.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mge_banner_categories, parent, false);
            holder = new MainPageRecyclerViewAdapter$RecommendViewHolder(this, view);
        } else if (position == MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_BANNER_SECOND.ordinal()) {
            holder = new MainPageRecyclerViewAdapter$BannerViewHolder(
                    mLayoutInflater.inflate(R.layout.mge_banner_second, parent, false));
        } else if (position == MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_GAME.ordinal()) {
            holder = new MainPageRecyclerViewAdapter$GameItemViewHolder(
                    mLayoutInflater.inflate(R.layout.mge_game_item, parent, false));
        }
        return holder;
    }

    /**
     * Positions 0 to 3 map to the first four ITEM_TYPE constants in declaration order. Every later
     * position is a game row.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_BANNER_TOP.ordinal()
                : (position == 1 ? MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_BANNER_RECOMMEND_NEW.ordinal()
                : (position == 2 ? MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_BANNER_RECOMMEND_EDITOR.ordinal()
                : (position == 3 ? MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_BANNER_SECOND.ordinal()
                : MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_GAME.ordinal())));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MainPageRecyclerViewAdapter$RecommendViewHolder) {
            final MainPageRecyclerViewAdapter$RecommendViewHolder categoriesHolder =
                    (MainPageRecyclerViewAdapter$RecommendViewHolder) holder;
            // Recommendation rows are positions 1 and 2, so position - 1 indexes mTitles, mUrls
            // and mColors as 0 and 1.
            categoriesHolder.mTitle.setText(mTitles[position - 1]);
            categoriesHolder.mShowAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MgeSingleCategoryActivity.class);
                    intent.putExtra("url", mUrls.get(position - 1));
                    intent.putExtra("color", mColors[position - 1]);
                    intent.putExtra("title", mTitles[position - 1]);
                    mContext.startActivity(intent);
                }
            });
            categoriesHolder.mImageView.setBackgroundColor(
                    mContext.getResources().getColor(mColors[position - 1]));
        } else if (holder instanceof MainPageRecyclerViewAdapter$GameItemViewHolder) {
            // Skips the fixed rows; see mBannerCount.
            final GameItem item = mGameList.getGamelists().get(position - mBannerCount);
            final MainPageRecyclerViewAdapter$GameItemViewHolder gameHolder =
                    (MainPageRecyclerViewAdapter$GameItemViewHolder) holder;
            gameHolder.mGameItem = item;
            gameHolder.mTitle.setText(item.getZh_name());
            String player_num = String.format(mContext.getResources().
                            getString(R.string.mge_game_item_player_num),
                    item.getPlayer_num());
            gameHolder.mRatingBar.setRating(Float.valueOf(item.getRating()));
            gameHolder.mPlayerNum.setText(player_num);
            gameHolder.mDescription.setText(item.getDescription());
            gameHolder.mImageView.a(R.mipmap.mge_default_icon);
            gameHolder.mImageView.a(R.mipmap.mge_default_icon);
            String imgurl = UrlHelper.decode(item.getIcon_url());
            gameHolder.mImageView.setImageUrl(imgurl, mImageLoader);
            // Tapping the icon or the start button launches the game. A tap elsewhere on the row
            // opens the detail page.
            gameHolder.setOnItemClickListener(new MainPageRecyclerViewAdapter$GameItemViewHolder$OnItemClickListener() {
                @Override
                public void onIconClick() {
                    GameDispatcher.startGame(mContext, item);
                }

                @Override
                public void onTextClick() {
                    Intent intent = new Intent(mContext, MgeGameDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "Main_Page_Icon");
                    bundle.putParcelable("game_item", item);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

                @Override
                public void onButtonClick() {
                    GameDispatcher.startGame(mContext, item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With no game list, only the four fixed rows are counted.
        return mGameList != null ?
                mGameList.getGamelists().size() + mBannerCount : mBannerCount;
    }

    /**
     * Nested lists are set up on every attach, each time with a fresh layout manager and adapter.
     * The banner adapter fields always point at the most recently attached rows.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_BANNER_TOP.ordinal()) {
            RecyclerView bannerRecyclerView = ((RecyclerView)
                    holder.itemView.findViewById(R.id.banner_view_top));
            bannerRecyclerView.a();
            bannerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mBannerListAdapterTop = new BannerListAdapter(mContext, mBannerList, "1", mImageLoader);
            bannerRecyclerView.setAdapter(mBannerListAdapterTop);
            mBannerListAdapterTop.updateBannerList(mBannerList);
        } else if (holder.getItemViewType() == MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_BANNER_RECOMMEND_NEW.ordinal() ||
                holder.getItemViewType() == MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_BANNER_RECOMMEND_EDITOR.ordinal()) {
            // Layout position 1 or 2 picks mUrls[0] or mUrls[1].
            int position = holder.getLayoutPosition();
            RecyclerView recyclerView = ((RecyclerView)
                    holder.itemView.findViewById(R.id.game_icon_recycler_view));
            recyclerView.a();
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new GameIconLinearAdapter(mContext,
                    mRequestQueue,
                    mImageLoader,
                    mUrls.get(position - 1)));
        } else if (holder.getItemViewType() == MainPageRecyclerViewAdapter$ITEM_TYPE.ITEM_TYPE_BANNER_SECOND.ordinal()) {
            RecyclerView bannerRecyclerView = ((RecyclerView)
                    holder.itemView.findViewById(R.id.banner_view_second));
            bannerRecyclerView.a();
            bannerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mBannerListAdapterSecond = new BannerListAdapter(mContext, mBannerList, "3", mImageLoader);
            bannerRecyclerView.setAdapter(mBannerListAdapterSecond);
            mBannerListAdapterSecond.updateBannerList(mBannerList);
        }
    }

    /**
     * Called once from the constructor. On success it replaces mGameList, shares it through
     * GameSettingsManager and redraws, then requests banners.
     */
    private void getGameListFromServer() {
        String url = GameSettingsManager.getInstance().
                getGameListUrl(mContext);
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        try {
                            mGameList = gson.fromJson(response, GameList.class);
                            GameSettingsManager.setGameList(mGameList);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This call sits outside the try, so banners are still fetched when the
                        // body fails to parse. A network error skips the banner fetch.
                        getBannerListFromServer();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // First timeout is 10 s with up to 3 retries. Volley adds timeout × 1.1 on each retry,
        // giving 10 s, 21 s, 44.1 s, 92.61 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                3,
                1.1F));
        // Without a queue nothing is sent, and the adapter keeps the data it was built with.
        if (mRequestQueue != null) {
            mRequestQueue.add(stringRequest);
        }
    }

    /**
     * Only reached from the game list response handler.
     */
    final void getBannerListFromServer() {
        String url = GameSettingsManager.getInstance().
                getBannerListUrl(mContext);
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        try {
                            mBannerList = gson.fromJson(response, BannerList.class);
                            // The list is stored before the banner adapters are touched, so the
                            // shared copy is kept even if an update throws.
                            GameSettingsManager.setBannerList(mBannerList);
                            mBannerListAdapterTop.updateBannerList(mBannerList);
                            mBannerListAdapterSecond.updateBannerList(mBannerList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                3,
                1.1F));
        if (mRequestQueue != null) {
            mRequestQueue.add(stringRequest);
        }
    }
}
