/*
 * Fills a RecyclerView with at most eight game icons and names, and tapping an icon starts that
 * game. The constructor loads the game list through getGameListFromServer. It first looks in a
 * static map keyed by URL, and only when that misses does it queue a Volley string request. The
 * JSON response is parsed with Gson into mGameList, the view is refreshed with
 * notifyDataSetChanged, and the list is cached under the URL. Until a list exists getItemCount
 * returns zero, so no rows are bound.
 */
package com.calsano.mge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calsano.mge.GameDispatcher;
import com.calsano.mge.R;
import com.calsano.mge.json.GameItem;
import com.calsano.mge.json.GameList;
import com.calsano.mge.utils.UrlHelper;

import java.util.HashMap;
import java.util.Map;

public class GameIconLinearAdapter extends
        RecyclerView.Adapter<GameIconLinearAdapter.ViewHolder> {

    /**
     * Upper limit on shown items, applied by getItemCount; with 12 games only positions 0 to 7 are
     * ever bound.
     */
    private final static int GAME_COUNT = 8;

    /**
     * Set only by getGameListFromServer, from the cache or a parsed response, and null until one
     * of those exists.
     */
    GameList mGameList;
    Context mContext;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public NetworkImageView mImageView;
        public TextView mTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.game_name);
            mImageView = (NetworkImageView) itemView
                    .findViewById(R.id.game_icon);
        }
    }

    /**
     * The fetch starts inside the constructor, so on a cache hit notifyDataSetChanged fires before
     * any RecyclerView has attached; the later attach still reads the filled mGameList.
     */
    public GameIconLinearAdapter(Context context, RequestQueue queue,
            ImageLoader imageLoader, final String url) {
        mContext = context;
        mRequestQueue = queue;
        mImageLoader = imageLoader;
        getGameListFromServer(url);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.mge_game_icon, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A parsed list whose game array is absent leaves the holder as it was.
        if (mGameList.getGamelists() != null) {
            final GameItem item = mGameList.getGamelists().get(position);
            holder.mTitle.setText(item.getZh_name());
            String url = item.getIcon_url();
            // Null or empty icon URLs skip decoding and reach setImageUrl unchanged.
            if (!TextUtils.isEmpty(url)) {
                url = UrlHelper.decode(url);
            }
            holder.mImageView.setImageUrl(url, mImageLoader);
            // The default and error images both use the same placeholder icon.
            holder.mImageView.setDefaultImageResId(R.mipmap.mge_default_icon);
            holder.mImageView.setErrorImageResId(R.mipmap.mge_default_icon);
            // The listener captures this position's item and replaces any listener left from an
            // earlier binding of a recycled holder.
            holder.mImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GameDispatcher.startGame(mContext, item);
                }
            });
        }
    }

    /**
     * Shared by every instance and keyed by request URL, so a second adapter for the same URL
     * reuses the parsed list without a network request; a failed request stores nothing, so a
     * later adapter asks again.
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
                                // A parse failure returns before notifying or caching, so
                                // mGameList keeps its value from the cache miss and the next
                                // adapter for this URL refetches.
                                mGameList = gson.fromJson(result, GameList.class);
                            } catch (JsonParseException e) {
                                return;
                            }
                            notifyDataSetChanged();
                            mGameListMap.put(url, mGameList);
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });

            // Volley waits 10 s at first, and each of up to 3 retries adds 1.1 times the current
            // timeout, giving 10 s, 21 s, 44.1 s and 92.61 s.
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 3, 1.1f));
            // Without a queue the request is never sent and the adapter stays empty.
            if (mRequestQueue != null) {
                mRequestQueue.add(request);
            }
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (mGameList != null && mGameList.getGamelists() != null) {
            itemCount = mGameList.getGamelists().size();
            // A list of 12 yields 8, and a list of 5 stays 5.
            if (itemCount >= GAME_COUNT) {
                itemCount = GAME_COUNT;
            }
        }
        return itemCount;
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

}
