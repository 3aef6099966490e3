package com.calsano.mge.adapter;

/**
 * Ordinals serve as view types. The first four must stay in row order 0 to 3, as getItemViewType
 * assumes.
 */
enum MainPageRecyclerViewAdapter$ITEM_TYPE {
        ITEM_TYPE_BANNER_TOP,
        ITEM_TYPE_BANNER_RECOMMEND_NEW,
        ITEM_TYPE_BANNER_RECOMMEND_EDITOR,
        ITEM_TYPE_BANNER_SECOND,
        ITEM_TYPE_GAME,
    }
