package com.calsano.mge.adapter;

/**
 * The three tap targets on a game row, routed by GameItemViewHolder.onClick.
 */
public interface MainPageRecyclerViewAdapter$GameItemViewHolder$OnItemClickListener {
        public void onIconClick();

        public void onTextClick();

        public void onButtonClick();
    }
