/*
 * Shows two sections in one RecyclerView: a favourites title, the favourite games, a played title,
 * then the played games, all read from the GameSettingsManager singleton. getItemCount,
 * getItemViewType and onBindViewHolder each re-read the lists from the manager, so the rows follow
 * whatever the manager holds when the RecyclerView asks. Positions map to sections by arithmetic
 * on the favourites size. Game rows reuse MainPageRecyclerViewAdapter's GameItemViewHolder, with
 * taps that either start the game or open MgeGameDetailActivity.
 */
package com.calsano.mge.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calsano.mge.GameDispatcher;
import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.calsano.mge.json.GameItem;
import com.calsano.mge.ui.MgeGameDetailActivity;
import com.calsano.mge.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

public class FavouriteGameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of title rows, one per section; it is added to the count and subtracted when indexing
     * the played list.
     */
    private static int mTitles = 2;
    Context mContext;
    /**
     * Replaced by the manager's lists on count, type and bind; the initial empty lists matter only
     * before the first of those calls.
     */
    private List<GameItem> mFavGameList = new ArrayList<GameItem>();
    private List<GameItem> mPlayedGameList = new ArrayList<>();
    private ImageLoader mImageLoader;
    private GameSettingsManager manager = GameSettingsManager.getInstance();
    private LayoutInflater mLayoutInflater;

    public FavouriteGameListAdapter(Context context, ImageLoader imageLoader) {
        mContext = context;
        mImageLoader = imageLoader;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder mViewHolder;

        // View types are ITEM_TYPE ordinals; the two title types share one layout and differ only
        // in the string resource handed to the holder.
        if (i == ITEM_TYPE.ITEM_TYPE_FAV_TITLE.ordinal()) {
            mViewHolder = new FavouriteGameListAdapter.TitleViewHolder(mLayoutInflater.inflate(R.layout.mge_favourite_list_title, viewGroup, false), R.string.mge_account_fav_title);
        } else if (i == ITEM_TYPE.ITEM_TYPE_PLAYED_TITLE.ordinal()) {
            mViewHolder = new FavouriteGameListAdapter.TitleViewHolder(mLayoutInflater.inflate(R.layout.mge_favourite_list_title, viewGroup, false), R.string.mge_account_played_title);
        } else {
            // Favourite and played game rows both use the same row layout and holder.
            mViewHolder = new MainPageRecyclerViewAdapter.GameItemViewHolder(mLayoutInflater.inflate(R.layout.mge_game_item, viewGroup, false));
        }

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GameItem item;

        // Reloaded so the index arithmetic below uses the current list sizes.
        mFavGameList = manager.getFavouriteGameList();
        mPlayedGameList = manager.getPlayedGameList();

        if (viewHolder instanceof MainPageRecyclerViewAdapter.GameItemViewHolder) {
            if (viewHolder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_FAV_GAME.ordinal()) {
                // Position 0 is the favourites title, so favourite k sits at position k + 1.
                item = mFavGameList.get(position - 1);
            } else {
                // Played rows follow both titles and all favourites; with 3 favourites, position 5
                // maps to 5 - 2 - 3 = 0, the first played game.
                item = mPlayedGameList.get(position - mTitles - mFavGameList.size());
            }

            final MainPageRecyclerViewAdapter.GameItemViewHolder viewHolderl = (MainPageRecyclerViewAdapter.GameItemViewHolder) viewHolder;
            final GameItem finalItem1 = item;

            viewHolderl.mGameItem = item;
            viewHolderl.mTitle.setText(item.getZh_name());
            viewHolderl.mRatingBar.setRating(Float.valueOf(item.getRating()));

            // The player count is placed into the format string from resources.
            String counts = String.format(mContext.getResources().getString(R.string.mge_game_item_player_num), item.getPlayer_num());
            viewHolderl.mPlayerNum.setText(counts);
            viewHolderl.mDescription.setText(item.getDescription());
            viewHolderl.mImageView.setDefaultImageResId(R.mipmap.mge_default_icon);
            viewHolderl.mImageView.setDefaultImageResId(R.mipmap.mge_default_icon);
            viewHolderl.mImageView.setImageUrl(UrlHelper.decode(item.getIcon_url()), mImageLoader);

            // Icon and button taps both launch the game, while a text tap opens the detail screen
            // instead.
            viewHolderl.setOnItemClickListener(new MainPageRecyclerViewAdapter.GameItemViewHolder.OnItemClickListener() {
                @Override
                public void onIconClick() {
                    GameDispatcher.startGame(mContext, finalItem1);
                }

                @Override
                public void onTextClick() {
                    Intent intent = new Intent(mContext, MgeGameDetailActivity.class);
                    // 将展示游戏项数据信息携带到详细介绍模块
                    Bundle bundle = new Bundle();
                    // The "from" value tells the detail screen which page opened it, and the item
                    // itself travels under "game_item".
                    bundle.putString("from", "Fav_Page_Icon");
                    bundle.putParcelable("game_item", finalItem1);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

                @Override
                public void onButtonClick() {
                    GameDispatcher.startGame(mContext, finalItem1);
                }
            });
        } else if (viewHolder instanceof FavouriteGameListAdapter.TitleViewHolder) {
            final FavouriteGameListAdapter.TitleViewHolder viewHolderl = (FavouriteGameListAdapter.TitleViewHolder) viewHolder;

            // The text resource was fixed when the holder was created, so binding only applies it.
            viewHolderl.mTitle.setText(viewHolderl.mTextID);
        }
    }

    /**
     * The lists are reloaded only at position 0; other positions use the sizes from the last
     * reload here or in getItemCount and onBindViewHolder. With 2 favourites: 0 is the favourites
     * title, 1–2 are favourite games, 3 is the played title, and 4 onward are played games.
     */
    @Override
    public int getItemViewType(int position) {
        int type;

        if (position == 0) {
            mFavGameList = manager.getFavouriteGameList();
            mPlayedGameList = manager.getPlayedGameList();

            type = ITEM_TYPE.ITEM_TYPE_FAV_TITLE.ordinal();
        } else if (position > 0 && position <= mFavGameList.size()) {
            type = ITEM_TYPE.ITEM_TYPE_FAV_GAME.ordinal();
        } else if (position == mFavGameList.size() + 1) {
            type = ITEM_TYPE.ITEM_TYPE_PLAYED_TITLE.ordinal();
        } else {
            type = ITEM_TYPE.ITEM_TYPE_PLAYED_GAME.ordinal();
        }

        return type;
    }

    @Override
    public int getItemCount() {
        mFavGameList = manager.getFavouriteGameList();
        mPlayedGameList = manager.getPlayedGameList();

        // For example, 2 favourites and 4 played games give 2 + 4 + 2 = 8 rows.
        return mFavGameList.size() + mPlayedGameList.size() + mTitles;
    }

    /**
     * Declaration order sets the view-type integers that onCreateViewHolder and getItemViewType
     * compare.
     */
    enum ITEM_TYPE {
        ITEM_TYPE_FAV_TITLE,
        ITEM_TYPE_FAV_GAME,
        ITEM_TYPE_PLAYED_TITLE,
        ITEM_TYPE_PLAYED_GAME
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView mTitle;
        /**
         * String resource chosen in onCreateViewHolder for the section this title heads.
         */
        public int mTextID;

        public TitleViewHolder(View v, int textID) {
            super(v);

            mTitle = (TextView) v.findViewById(R.id.title);
            mTextID = textID;
        }
    }
}
