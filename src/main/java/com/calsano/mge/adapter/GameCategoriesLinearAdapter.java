/*
 * Lays out a vertical list whose first row is a banner ViewPager and whose next five rows are game
 * categories. The constructor builds each category's game-list URL once from its key through
 * GameSettingsManager. The parallel arrays of keys, colours and titles are all indexed by position
 * minus one. onBindViewHolder sets each category's title, colour block and "show all" click, which
 * opens MgeSingleCategoryActivity. onViewAttachedToWindow creates the inner adapters: a new
 * BannerPagerAdapter for the pager row, and for each category row a horizontal
 * GameIconLinearAdapter fed by that category's URL.
 */
package com.calsano.mge.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.calsano.mge.json.BannerList;
import com.calsano.mge.ui.MgeSingleCategoryActivity;

import java.util.ArrayList;
import java.util.List;

public class GameCategoriesLinearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One URL per entry of mNavs, in the same order, so index i is the list for category i.
     */
    List<String> mUrls = new ArrayList<>();
    Context mContext;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private BannerList mBannerList;
    private int mPosition;
    /**
     * Category keys passed to getGameListUrl; their order must match mColors and mTitles.
     */
    private String[] mNavs = {"casual", "hardcore", "new", "online", "console"};
    /**
     * Colour resource for each category, used for the colour block and passed to the
     * single-category screen.
     */
    int[] mColors = {R.color.color_mge_banner_block_pink,
            R.color.color_mge_banner_block_brown,
            R.color.color_mge_banner_block_yellow,
            R.color.color_mge_banner_block_blue,
            R.color.color_mge_banner_block_green
    };

    /**
     * Title string resource for each category, shown on the row and passed to the single-category
     * screen.
     */
    int[] mTitles = {R.string.mge_banner_title_casual_game,
            R.string.mge_banner_title_hardcore_game,
            R.string.mge_banner_title_new_game,
            R.string.mge_banner_title_online_game,
            R.string.mge_banner_title_console_game
    };
    /**
     * Must equal the length of mNavs, mColors and mTitles; getItemCount adds one for the pager
     * row, so a larger value would index past those arrays.
     */
    private static final int mCategories = 5;

    public GameCategoriesLinearAdapter(Context context, BannerList bannerList, RequestQueue requestQueue, ImageLoader imageLoader) {
        mContext = context;
        mBannerList = bannerList;
        mRequestQueue = requestQueue;
        mImageLoader = imageLoader;

        GenerateUrls();
    }

    /**
     * Clearing first keeps a repeated call from appending a second set of URLs.
     */
    private void GenerateUrls() {
        mUrls.clear();

        for (String nav : mNavs) {
            mUrls.add(GameSettingsManager.getInstance().getGameListUrl(mContext, nav));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder mViewHolder;

        if (i == ITEM_TYPE.ITEM_TYPE_VIEW_PAGER.ordinal()) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.mge_image_view_pager, viewGroup, false);
            mViewHolder = new GameCategoriesLinearAdapter.ViewPagerHolder(GameCategoriesLinearAdapter.this, v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.mge_banner_categories, viewGroup, false);
            mViewHolder = new GameCategoriesLinearAdapter.CategoryViewHolder(GameCategoriesLinearAdapter.this, v);
        }

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof GameCategoriesLinearAdapter.CategoryViewHolder) {
            final GameCategoriesLinearAdapter.CategoryViewHolder viewHolderl = (GameCategoriesLinearAdapter.CategoryViewHolder) viewHolder;

            // Position 0 is the pager, so category rows start at 1; position 3 shows mTitles[2],
            // the new-game title.
            viewHolderl.mTitle.setText(mTitles[position - 1]);
            viewHolderl.mShowAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MgeSingleCategoryActivity.class);
                    // The URL, colour resource id and title resource id travel as the "url",
                    // "color" and "title" extras.
                    intent.putExtra("url", mUrls.get(position - 1));
                    intent.putExtra("color", mColors[position - 1]);
                    intent.putExtra("title", mTitles[position - 1]);
                    mContext.startActivity(intent);
                }
            });

            int color = mColors[position - 1];
            // getColor turns the resource id into an actual colour value before it is applied.
            viewHolderl.mImageView.setBackgroundColor(mContext.getResources().getColor(color));
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        mPosition = position;

        if (position == 0) {
            type = ITEM_TYPE.ITEM_TYPE_VIEW_PAGER.ordinal();
        } else {
            type = ITEM_TYPE.ITEM_TYPE_CATEGORY.ordinal();
        }

        return type;
    }

    @Override
    public int getItemCount() {

        // Five category rows plus the pager row, six in all.
        return mCategories + 1;
    }

    /**
     * The inner adapters are built each time a row is attached, not on bind, so a row that scrolls
     * away and back gets a fresh adapter. For the pager row this also means a fresh banner
     * request, because BannerPagerAdapter fetches from its constructor.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof ViewPagerHolder) {
            BannerPagerAdapter adapter = new BannerPagerAdapter(mContext, mBannerList, mRequestQueue, mImageLoader);
            ((GameCategoriesLinearAdapter.ViewPagerHolder)holder).mViewPager.setAdapter(adapter);
        } else if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder viewHolder1 = (CategoryViewHolder)holder;

            // set up icon recycler view
            RecyclerView recyclerView = (RecyclerView) viewHolder1.itemView.findViewById(R.id.game_icon_recycler_view);
            // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a
            // full relayout.
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            // getAdapterPosition gives the row's current position, and minus one picks that
            // category's URL, the same index onBindViewHolder uses.
            GameIconLinearAdapter adapter = new GameIconLinearAdapter(mContext, mRequestQueue, mImageLoader, mUrls.get(holder.getAdapterPosition() - 1));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Ordinals are the view-type integers: 0 for the pager, 1 for a category.
     */
    enum ITEM_TYPE {
        ITEM_TYPE_VIEW_PAGER,
        ITEM_TYPE_CATEGORY
    }

    /**
     * Holds the title, "show all" link and colour block of one category row, looked up once per
     * inflated view.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView mShowAll;
        public TextView mTitle;
        public ImageView mImageView;
        final GameCategoriesLinearAdapter adapter;

        public CategoryViewHolder(GameCategoriesLinearAdapter adapter, View v) {
            super(v);

            this.adapter = adapter;
            mTitle = (TextView) v.findViewById(R.id.title);
            mShowAll = (TextView)v.findViewById(R.id.show_all);
            mImageView = (ImageView)v.findViewById(R.id.color_block);
        }
    }

    /**
     * Holds the ViewPager of the first row; its adapter is set on attach.
     */
    public static class ViewPagerHolder extends RecyclerView.ViewHolder {

        public ViewPager mViewPager;
        final GameCategoriesLinearAdapter adapter;

        public ViewPagerHolder(GameCategoriesLinearAdapter adapter, View v) {
            super(v);

            this.adapter = adapter;
            mViewPager = (ViewPager) v.findViewById(R.id.image_view_pager);
        }
    }
}
