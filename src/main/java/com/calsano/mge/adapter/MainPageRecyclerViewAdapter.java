/*
 * Builds the main page as a RecyclerView whose first four rows are fixed sections, followed by one
 * row per game. The four sections are a top banner strip, two horizontal recommendation strips and
 * a second banner strip. The constructor builds one list URL per strip and starts a network chain:
 * the game list is fetched, parsed with Gson and shown, and only then is the banner list fetched
 * and pushed into the banner adapters. getItemViewType picks the row kind from its position,
 * onCreateViewHolder inflates a layout per kind, onBindViewHolder fills recommendation headers and
 * game rows, and onViewAttachedToWindow wires the nested horizontal RecyclerViews. The game list,
 * banner list and banner adapters are shared state that the network callbacks update.
 */
package com.calsano.mge.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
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

public class MainPageRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Number of fixed rows ahead of the games; the game row at position p shows game p - 4, and
     * getItemCount adds 4.
     */
    private static final int mBannerCount = 4;
    private LayoutInflater mLayoutInflater;
    Context mContext;
    BannerListAdapter mBannerListAdapterTop;
    BannerListAdapter mBannerListAdapterSecond;
    GameList mGameList;
    BannerList mBannerList;
    /**
     * URLs parallel to mNavs: index 0 serves the row at position 1, index 1 the row at position 2.
     */
    List<String> mUrls = new ArrayList<>();
    private String[] mNavs = new String[] {"new", ""};
    private ImageLoader mImageLoader;
    /**
     * mColors and mTitles are indexed like mUrls, so position 1 uses the brown block and the
     * recommend-new title, and position 2 the green block and the editor title.
     */
    int[] mColors = new int[] {R.color.color_mge_banner_block_brown,
            R.color.color_mge_banner_block_green};
    int[] mTitles = new int[] {R.string.mge_banner_recommend_new,
            R.string.mge_banner_recommend_editor};
    private RequestQueue mRequestQueue;

    public MainPageRecyclerViewAdapter(Context context, GameList gameList, BannerList bannerList,
                                       RequestQueue requestQueue, ImageLoader imageLoader) {
        mContext = context;
        mGameList = gameList;
        mBannerList = bannerList;
        mRequestQueue = requestQueue;
        mImageLoader = imageLoader;
        mLayoutInflater = LayoutInflater.from(mContext);
        // The URLs must exist before any recommendation row is bound or attached, since both paths
        // read mUrls.
        GenerateUrls();
        // The list first shows whatever game list was passed in; the server reply replaces it
        // later.
        getGameListFromServer();
    }

    /**
     * Rebuilds mUrls from scratch, one URL per entry in mNavs in the same order, so their indexes
     * stay aligned.
     */
    private void GenerateUrls() {
        mUrls.clear();
        for (String nav : mNavs) {
            mUrls.add(GameSettingsManager.getInstance().getGameListUrl(mContext, nav));
        }
    }

    /**
     * RecyclerView passes the value from getItemViewType as the second argument, so it is matched
     * against ITEM_TYPE ordinals here. Both recommendation kinds share one layout, and an
     * unmatched value yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder = null;
        if (position == ITEM_TYPE.ITEM_TYPE_BANNER_TOP.ordinal()) {
            holder = new BannerViewHolder(
                    mLayoutInflater.inflate(R.layout.mge_banner_top, parent, false));
        } else if (position == ITEM_TYPE.ITEM_TYPE_BANNER_RECOMMEND_NEW.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mge_banner_categories, parent, false);
            holder = new RecommendViewHolder(this, view);
        } else if (position == ITEM_TYPE.ITEM_TYPE_BANNER_RECOMMEND_EDITOR.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mge_banner_categories, parent, false);
            holder = new RecommendViewHolder(this, view);
        } else if (position == ITEM_TYPE.ITEM_TYPE_BANNER_SECOND.ordinal()) {
            holder = new BannerViewHolder(
                    mLayoutInflater.inflate(R.layout.mge_banner_second, parent, false));
        } else if (position == ITEM_TYPE.ITEM_TYPE_GAME.ordinal()) {
            holder = new GameItemViewHolder(
                    mLayoutInflater.inflate(R.layout.mge_game_item, parent, false));
        }
        return holder;
    }

    /**
     * Maps positions 0 to 3 to the four fixed sections and every later position to a game row; for
     * example, position 3 gives the second banner and position 7 a game.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE.ITEM_TYPE_BANNER_TOP.ordinal()
                : (position == 1 ? ITEM_TYPE.ITEM_TYPE_BANNER_RECOMMEND_NEW.ordinal()
                : (position == 2 ? ITEM_TYPE.ITEM_TYPE_BANNER_RECOMMEND_EDITOR.ordinal()
                : (position == 3 ? ITEM_TYPE.ITEM_TYPE_BANNER_SECOND.ordinal()
                : ITEM_TYPE.ITEM_TYPE_GAME.ordinal())));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Banner rows need no binding here; their content is set up in onViewAttachedToWindow.
        if (holder instanceof RecommendViewHolder) {
            final RecommendViewHolder categoriesHolder =
                    (RecommendViewHolder) holder;
            // Recommendation rows sit at positions 1 and 2, so position - 1 gives index 0 or 1
            // into mTitles, mColors and mUrls.
            categoriesHolder.mTitle.setText(mTitles[position - 1]);
            // The show-all click opens the single-category screen with this strip's list URL,
            // colour resource and title resource, all taken from the bound position.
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
        } else if (holder instanceof GameItemViewHolder) {
            // Game rows start after the four fixed rows: with 10 games, positions 4 to 13 read
            // games 0 to 9.
            final GameItem item = mGameList.getGamelists().get(position - mBannerCount);
            final GameItemViewHolder gameHolder =
                    (GameItemViewHolder) holder;
            // Stored on the holder so the row carries the item it currently shows.
            gameHolder.mGameItem = item;
            gameHolder.mTitle.setText(item.getZh_name());
            // Inserts the player count into a formatted string resource.
            String player_num = String.format(mContext.getResources().
                            getString(R.string.mge_game_item_player_num),
                    item.getPlayer_num());
            gameHolder.mRatingBar.setRating(Float.valueOf(item.getRating()));
            gameHolder.mPlayerNum.setText(player_num);
            gameHolder.mDescription.setText(item.getDescription());
            gameHolder.mImageView.setDefaultImageResId(R.mipmap.mge_default_icon);
            gameHolder.mImageView.setDefaultImageResId(R.mipmap.mge_default_icon);
            // The icon URL is decoded before it goes to the NetworkImageView, which loads it
            // through the shared ImageLoader and shows the default icon until then.
            String imgurl = UrlHelper.decode(item.getIcon_url());
            gameHolder.mImageView.setImageUrl(imgurl, mImageLoader);
            // A new listener is set on each bind, so clicks always act on the item now bound to
            // this recycled holder. The icon and the button start the game, and the rest of the
            // row opens the detail screen.
            gameHolder.setOnItemClickListener(new GameItemViewHolder.OnItemClickListener() {
                @Override
                public void onIconClick() {
                    GameDispatcher.startGame(mContext, item);
                }

                @Override
                public void onTextClick() {
                    Intent intent = new Intent(mContext, MgeGameDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the whole item as a Parcelable, plus a tag naming
                    // where it was opened from.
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

    /**
     * Counts the four fixed rows even when no game list has loaded yet, so the banners and strips
     * show before the server replies.
     */
    @Override
    public int getItemCount() {
        return mGameList != null && mGameList.getGamelists() != null ?
                mGameList.getGamelists().size() + mBannerCount : mBannerCount;
    }

    /**
     * Nested strips are set up on each attach rather than on bind, so a fresh horizontal layout
     * manager and adapter are created every time the row comes on screen.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_BANNER_TOP.ordinal()) {
            RecyclerView bannerRecyclerView = ((RecyclerView)
                    holder.itemView.findViewById(R.id.banner_view_top));
            bannerRecyclerView.setHasFixedSize(true);
            bannerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // The top banner adapter is kept in a field so that a later banner reply can update
            // it. The top and second strips pass different string arguments to the same adapter
            // type.
            mBannerListAdapterTop = new BannerListAdapter(mContext, mBannerList, "1", mImageLoader);
            bannerRecyclerView.setAdapter(mBannerListAdapterTop);
            mBannerListAdapterTop.updateBannerList(mBannerList);
        } else if (holder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_BANNER_RECOMMEND_NEW.ordinal() ||
                holder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_BANNER_RECOMMEND_EDITOR.ordinal()) {
            // The layout position picks the strip's URL; positions 1 and 2 map to mUrls index 0
            // and 1.
            int position = holder.getLayoutPosition();
            RecyclerView recyclerView = ((RecyclerView)
                    holder.itemView.findViewById(R.id.game_icon_recycler_view));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // Each recommendation strip gets its own GameIconLinearAdapter, given the shared queue
            // and loader and this strip's list URL.
            recyclerView.setAdapter(new GameIconLinearAdapter(mContext,
                    mRequestQueue,
                    mImageLoader,
                    mUrls.get(position - 1)));
        } else if (holder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_BANNER_SECOND.ordinal()) {
            RecyclerView bannerRecyclerView = ((RecyclerView)
                    holder.itemView.findViewById(R.id.banner_view_second));
            bannerRecyclerView.setHasFixedSize(true);
            bannerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // Built like the top banner but stored separately, so both strips receive new banner
            // data.
            mBannerListAdapterSecond = new BannerListAdapter(mContext, mBannerList, "3", mImageLoader);
            bannerRecyclerView.setAdapter(mBannerListAdapterSecond);
            mBannerListAdapterSecond.updateBannerList(mBannerList);
        }
    }

    /**
     * Fetches the main game list. On success the parsed list replaces mGameList, is also stored in
     * GameSettingsManager, and the whole list is redrawn.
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
                        // The banner request is chained here, outside the try, so it is sent after
                        // any game list reply, even one that fails to parse, but not after a
                        // network error.
                        getBannerListFromServer();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Sets a 10 second timeout with up to 3 retries, each retry's timeout grown by the 1.1
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                3,
                1.1F));
        // Without a queue no request is sent, and the adapter keeps the lists passed to its
        // constructor.
        if (mRequestQueue != null) {
            mRequestQueue.add(stringRequest);
        }
    }

    /**
     * Fetches banner data and stores it in mBannerList and GameSettingsManager; it is only reached
     * from the game list reply.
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
                            GameSettingsManager.setBannerList(mBannerList);
                            // A banner row not yet attached reads the list when it attaches.
                            if (mBannerListAdapterTop != null) {
                                mBannerListAdapterTop.updateBannerList(mBannerList);
                            }
                            if (mBannerListAdapterSecond != null) {
                                mBannerListAdapterSecond.updateBannerList(mBannerList);
                            }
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

    /**
     * The ordinals double as view type ids, so the order of these constants must match the
     * position mapping in getItemViewType.
     */
    enum ITEM_TYPE {
        ITEM_TYPE_BANNER_TOP,
        ITEM_TYPE_BANNER_RECOMMEND_NEW,
        ITEM_TYPE_BANNER_RECOMMEND_EDITOR,
        ITEM_TYPE_BANNER_SECOND,
        ITEM_TYPE_GAME,
    }

    /**
     * Plain holder for the two banner rows; their nested RecyclerView is found and configured when
     * the row attaches.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the title, show-all text and colour block of a recommendation strip header.
     */
    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mShowAll;
        public ImageView mImageView;
        final MainPageRecyclerViewAdapter mAdapter;

        public RecommendViewHolder(MainPageRecyclerViewAdapter adapter,
                                   View v) {
            super(v);
            mAdapter = adapter;
            mTitle = (TextView) v.findViewById(R.id.title);
            mShowAll = (TextView) v.findViewById(R.id.show_all);
            mImageView = (ImageView) v.findViewById(R.id.color_block);
        }
    }

    /**
     * Holds one game row and routes its clicks to an OnItemClickListener according to which view
     * was tapped.
     */
    public static class GameItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mRanking;
        public NetworkImageView mImageView;
        public TextView mTitle;
        public RatingBar mRatingBar;
        public TextView mPlayerNum;
        public TextView mDescription;
        public GameItem mGameItem;
        public Button mButton;
        private OnItemClickListener mListener;

        public GameItemViewHolder(View v) {
            super(v);
            mRanking = (TextView) v.findViewById(R.id.ranking);
            mImageView = (NetworkImageView) v.findViewById(R.id.game_icon);
            mTitle = (TextView) v.findViewById(R.id.title);
            mRatingBar = (RatingBar) v.findViewById(R.id.rating_bar);
            mPlayerNum = (TextView) v.findViewById(R.id.player_num);
            mDescription = (TextView) v.findViewById(R.id.description);
            mButton = (Button) v.findViewById(R.id.button);
            // One handler serves the button, the icon and the whole row, and onClick tells them
            // apart by view class.
            mButton.setOnClickListener(this);
            mButton.setText(R.string.mge_button_start_game);
            mImageView.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        /**
         * NetworkImageView is checked before Button, and any other view falls through to
         * onTextClick, so a tap on the row outside the icon and button opens the details.
         */
        @Override
        public void onClick(View v) {
            if (v instanceof NetworkImageView) {
                mListener.onIconClick();
            } else if (v instanceof Button) {
                mListener.onButtonClick();
            } else {
                mListener.onTextClick();
            }
        }

        public void setOnItemClickListener(OnItemClickListener l) {
            mListener = l;
        }

        public interface OnItemClickListener {
            public void onIconClick();

            public void onTextClick();

            public void onButtonClick();
        }
    }
}
