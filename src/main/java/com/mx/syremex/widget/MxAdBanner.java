/*
 * Chooses the landscape or portrait ad list once, at construction, and pages through it in a
 * ViewPager whose AdPagerAdapter gets its pages from createAdView. Images are decoded from file at
 * full size and kept in a BitmapLruCache keyed by path. A show is recorded for page 0 at
 * construction and for every page selected later.
 */
package com.mx.syremex.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Home ad banner: pages through the downloaded ad images for the current orientation and records
 * each ad shown.
 */
public class MxAdBanner extends FrameLayout {
    ArrayList<StatRecord> ads;
    private final BitmapLruCache cache = new BitmapLruCache(this, 4 * 1024 * 1024);

    public MxAdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ads = landscape ? AdManager.getInstance().getLandscapeAds() : AdManager.getInstance().getPortraitAds();
        ViewPager pager = new ViewPager(context);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pager.setAdapter(new AdPagerAdapter(this));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                recordShow(position);
            }
        });
        // Selecting the starting page raises no onPageSelected, so page 0 is recorded here.
        recordShow(0);
    }

    public int getAdCount() {
        return ads.size();
    }

    ImageView createAdView(int pos) {
        String path = ads.get(pos).imagePath;
        Bitmap bmp = (Bitmap) cache.get(path);
        // A failed decode is not cached, so that file is decoded again each time its page is
        // built.
        if (bmp == null) {
            bmp = BitmapFactory.decodeFile(path);
            if (bmp != null) {
                cache.put(path, bmp);
            }
        }
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(bmp);
        view.setOnClickListener(new AdClickListener(this, pos));
        return view;
    }

    private void recordShow(int pos) {
        // Positions past the end are skipped, e.g. recordShow(0) with an empty list.
        if (pos < ads.size()) {
            StatRecord ad = ads.get(pos);
            AdManager.getInstance().recordShow(ad.adId, ad.adTitle, ad.adUrl);
        }
    }
}
