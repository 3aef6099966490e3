package com.calsano.mge.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.calsano.mge.R;
import com.calsano.mge.json.GameItem;

/**
 * Views of one game row. A single click handler serves the icon, the button and the whole row.
 */
public class MainPageRecyclerViewAdapter$GameItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mRanking;
        public NetworkImageView mImageView;
        public TextView mTitle;
        public RatingBar mRatingBar;
        public TextView mPlayerNum;
        public TextView mDescription;
        public GameItem mGameItem;
        public Button mButton;
        private MainPageRecyclerViewAdapter$GameItemViewHolder$OnItemClickListener mListener;

        public MainPageRecyclerViewAdapter$GameItemViewHolder(View v) {
            super(v);
            mRanking = (TextView) v.findViewById(R.id.ranking);
            mImageView = (NetworkImageView) v.findViewById(R.id.game_icon);
            mTitle = (TextView) v.findViewById(R.id.title);
            mRatingBar = (RatingBar) v.findViewById(R.id.rating_bar);
            mPlayerNum = (TextView) v.findViewById(R.id.player_num);
            mDescription = (TextView) v.findViewById(R.id.description);
            mButton = (Button) v.findViewById(R.id.button);
            mButton.setOnClickListener(this);
            mButton.setText(R.string.mge_button_start_game);
            mImageView.setOnClickListener(this);
            // The row root also reports clicks. Since it is neither a NetworkImageView nor a
            // Button, it routes to onTextClick.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatch is by view class: the icon is the only NetworkImageView and the start
            // button the only Button registered. mListener must already be set, which
            // onBindViewHolder does for every bound row.
            if (v instanceof NetworkImageView) {
                mListener.onIconClick();
            } else if (v instanceof Button) {
                mListener.onButtonClick();
            } else {
                mListener.onTextClick();
            }
        }

        public void setOnItemClickListener(MainPageRecyclerViewAdapter$GameItemViewHolder$OnItemClickListener l) {
            mListener = l;
        }
    }
