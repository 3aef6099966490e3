/*
 * Supplies a ViewPager with clickable banner pages, each one a NetworkImageView. The constructor
 * immediately queues a Volley request for the banner list URL taken from GameSettingsManager. On
 * success, Gson parses the JSON into mBannerList, which is then filtered to items whose locale is
 * "2", and the pager is told its data changed. Until that response arrives the page count is zero,
 * and a failed request only logs. Tapping a page starts that item's game through GameDispatcher.
 */
package com.calsano.mge.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.calsano.mge.GameDispatcher;
import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.calsano.mge.json.BannerItem;
import com.calsano.mge.json.BannerList;
import com.calsano.mge.utils.UrlHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    Context mContext;
    /**
     * The constructor stores this list but does not filter it; a server response overwrites it.
     */
    BannerList mBannerList;
    /**
     * Assigned only in the response handler, so getCount returns 0 until the first successful
     * response.
     */
    List<BannerItem> mTypedBannerList;
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;

    public BannerPagerAdapter(Context context, BannerList bannerList, RequestQueue requestQueue, ImageLoader imageLoader) {
        mContext = context;
        mBannerList = bannerList;
        mRequestQueue = requestQueue;
        mImageLoader = imageLoader;

        getBannerListFromServer();
    }

    @Override
    public int getCount() {
        return mTypedBannerList != null ? mTypedBannerList.size() : 0;
    }

    /**
     * The keys returned by instantiateItem are the page views themselves, so matching is a plain
     * identity check.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == (NetworkImageView) o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view is built for every page; destroyItem only detaches it, and nothing is
        // reused.
        NetworkImageView imageView = new NetworkImageView(mContext);

        final BannerItem item = mTypedBannerList.get(position);
        String url = UrlHelper.decode(item.getSlave_img());

        // Placeholder and error image are both the landscape default, so a slow or failing load
        // still shows a banner-shaped image.
        imageView.setDefaultImageResId(R.mipmap.mge_default_landscape_img);
        imageView.setErrorImageResId(R.mipmap.mge_default_landscape_img);
        imageView.setImageUrl(url, mImageLoader);

        // PagerAdapter expects instantiateItem to add the page to the container; without this the
        // page would not be shown.
        container.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDispatcher.startGame(mContext, item);
            }
        });

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((NetworkImageView) object);
    }

    private void getBannerListFromServer() {
        String url = GameSettingsManager.getInstance().getBannerListUrl(mContext);

        // This constructor form takes no body, so Volley sends a GET to the URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();
                        // Volley delivers the response on the main thread, so the list is replaced
                        // and the pager notified there.
                        mBannerList = gson.fromJson(response.toString(), BannerList.class);
                        mTypedBannerList = getTypedBannerList();
                        notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("VolleyError", "Error: " + error.getMessage());
                    }
                });
        // Each attempt times out after 10000 ms, with up to 3 retries and the timeout multiplied
        // by 1.1 each time: 10000, 11000, 12100 and 13310 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.1f));

        // With no queue, the request is built but never sent, and the pager stays empty.
        if (mRequestQueue != null) {
            mRequestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * The same filter as BannerListAdapter, fixed to locale "2"; returns null when there is no
     * list to filter.
     */
    final List<BannerItem> getTypedBannerList() {
        List<BannerItem> list = null;

        if (mBannerList != null && mBannerList.getGamelists() != null) {
            list = new ArrayList<BannerItem>();

            for (BannerItem item : mBannerList.getGamelists()) {
                if (item.getLocale().equals("2")) {
                    list.add(item);
                }
            }
        }

        return list;
    }
}
