/*
 * Fills a RecyclerView with full game rows, showing icon, name, player count, rating, description
 * and an optional rank badge, and reuses the row holder from MainPageRecyclerViewAdapter. The list
 * passed to the constructor is overwritten at once by getGameListFromServer. It becomes the list
 * cached for the URL in a static map, or null until a queued Volley response is parsed with Gson,
 * cached and announced with notifyDataSetChanged. In each row, icon and button taps start the game
 * through GameDispatcher, and the button also posts a usage record. Text taps open the detail
 * screen with the item.
 */
package com.calsano.mge.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.calsano.mge.GameDispatcher;
import com.calsano.mge.R;
import com.calsano.mge.json.GameItem;
import com.calsano.mge.json.GameList;
import com.calsano.mge.json.UEIPInfo;
import com.calsano.mge.ui.MgeGameDetailActivity;
import com.calsano.mge.utils.UEIP;
import com.calsano.mge.utils.UrlHelper;

import java.util.HashMap;
import java.util.Map;

public class GameListLinearAdapter extends
        RecyclerView.Adapter<MainPageRecyclerViewAdapter.GameItemViewHolder> {

    GameList mGameList;
    Context mContext;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    /**
     * When true, onBindViewHolder shows a 1-based rank badge, with one colour for the first three
     * rows and another for the rest.
     */
    private boolean mShowRanking = false;

    /**
     * Because getGameListFromServer runs last, the data argument never reaches the screen: a cache
     * miss sets mGameList to null, and the adapter shows zero rows until the response arrives.
     */
    public GameListLinearAdapter(Context context, GameList data,
            RequestQueue queue, ImageLoader imageLoader, final String url,
            boolean showRanking) {
        mContext = context;
        mGameList = data;
        mRequestQueue = queue;
        mImageLoader = imageLoader;
        mShowRanking = showRanking;
        getGameListFromServer(url);
    }

    @Override
    public MainPageRecyclerViewAdapter.GameItemViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.mge_game_item, parent, false);
        MainPageRecyclerViewAdapter.GameItemViewHolder vh = new MainPageRecyclerViewAdapter.GameItemViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MainPageRecyclerViewAdapter.GameItemViewHolder holder, int position) {
        // No null check is needed here, because getItemCount returns zero unless both the list and
        // its game array exist, so binding only happens with data.
        final GameItem item = mGameList.getGamelists().get(position);

        if (mShowRanking) {
            holder.mRanking.setVisibility(View.VISIBLE);
            // Position is 0-based, so the first row reads "1".
            holder.mRanking.setText(String.format("%d", position + 1));
            // Positions 0, 1 and 2 get the top-three background colour.
            if (position < 3) {
                holder.mRanking.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.color_mge_ranking_background_top3));
            } else {
                holder.mRanking
                        .setBackgroundColor(mContext.getResources().getColor(
                                R.color.color_mge_ranking_background_others));
            }
        }

        holder.mGameItem = item;
        holder.mTitle.setText(item.getZh_name());
        // The resource string is a format pattern that receives the item's player number.
        String playerNum = String.format(mContext.getResources().getString(R.string.mge_game_item_player_num), item.getPlayer_num());
        holder.mPlayerNum.setText(playerNum);
        // The item's rating is converted to a Float for the rating bar.
        holder.mRatingBar.setRating(Float.valueOf(item.getRating()));
        holder.mDescription.setText(item.getDescription());
        holder.mImageView.setDefaultImageResId(R.mipmap.mge_default_icon);
        holder.mImageView.setDefaultImageResId(R.mipmap.mge_default_icon);
        // Unlike the icon adapter, the icon URL is decoded without an empty check.
        String url = UrlHelper.decode(item.getIcon_url());
        holder.mImageView.setImageUrl(url, mImageLoader);
        // Each binding installs a fresh listener that captures this row's item, so a recycled
        // holder never acts on its previous game.
        holder.setOnItemClickListener(new MainPageRecyclerViewAdapter.GameItemViewHolder.OnItemClickListener() {

            @Override
            public void onIconClick() {
                GameDispatcher.startGame(mContext, item);
            }

            @Override
            public void onTextClick() {
                Intent intent = new Intent(mContext, MgeGameDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail activity receives two extras: "from" tags the launch as coming from
                // the categories page, and "game_item" holds the item as a Parcelable.
                bundle.putString("from", "Categories_Page_Icon");
                bundle.putParcelable("game_item", item);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }

            @Override
            public void onButtonClick() {
                // Only the button path posts the usage record, while icon taps start the game
                // without one.
                GameDispatcher.startGame(mContext, item);
                postStartGameUEIP(item);
            }
        });
    }

    /**
     * Builds a UEIPInfo from fixed fields plus the item's package id and hands it to UEIP together
     * with this adapter's request queue.
     */
    final void postStartGameUEIP(GameItem item) {
        UEIP.postUEIP(new UEIPInfo(mContext, "0:0", "play", "startbutton",
                item.getPackage_id(), "", "oc"), mRequestQueue);
    }

    @Override
    public int getItemCount() {
        return (mGameList != null && mGameList.getGamelists() != null) ? mGameList
                .getGamelists().size() : 0;
    }

    /**
     * Static and shared by every instance of this class, but separate from the same-named map in
     * GameIconLinearAdapter, so the two adapters never share cached lists.
     */
    static Map<String, GameList> mGameListMap = new HashMap<String, GameList>();

    private void getGameListFromServer(final String url) {
        mGameList = mGameListMap.get(url);
        if (mGameList != null) {
            notifyDataSetChanged();
        } else {
            StringRequest request = new StringRequest(url,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            Gson gson = new Gson();
                            try {
                                mGameList = gson
                                        .fromJson(result, GameList.class);
                                // The list is cached before the view is notified. Any exception
                                // from parsing or caching is printed and nothing is cached, so a
                                // later adapter for the URL fetches again.
                                mGameListMap.put(url, mGameList);
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });

            // Same timeout and retry schedule as the icon adapter, with 10 s first and up to three
            // longer retries.
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 3, 1.1f));
            // Without a queue nothing is fetched, mGameList stays null and the list shows no rows.
            if (mRequestQueue != null) {
                mRequestQueue.add(request);
            }
        }
    }

}
