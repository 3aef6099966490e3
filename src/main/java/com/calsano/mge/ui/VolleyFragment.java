package com.calsano.mge.ui;

import android.support.v4.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * A game center page that loads through the activity's shared request queue and image loader.
 */
public class VolleyFragment extends Fragment {
    protected RequestQueue mRequestQueue;
    protected ImageLoader mImageLoader;

    public void setVolley(RequestQueue queue, ImageLoader imageLoader) {
        mRequestQueue = queue;
        mImageLoader = imageLoader;
    }
}
