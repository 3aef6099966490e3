/*
 * Each click appends a 160 by 140 px grey tile, and tapping the tile removes it again.
 */
package com.mx.syremex.clientviews;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Adds one more 160 by 140 px tile to the test row.
 */
final class AddTabClickListener implements View.OnClickListener {
    final TestNewTabClientView clientView;
    final ViewGroup scrollRow;

    AddTabClickListener(TestNewTabClientView clientView, ViewGroup scrollRow) {
        this.clientView = clientView;
        this.scrollRow = scrollRow;
    }

    @Override
    public void onClick(View v) {
        // The scroll container's first child is the row that holds the tiles.
        ViewGroup row = (ViewGroup) scrollRow.getChildAt(0);
        TextView tile = new TextView(v.getContext());
        tile.setBackgroundColor(Color.parseColor("#666666"));
        tile.setGravity(Gravity.CENTER);
        // The label is the child count before the tile is added. With three tiles the new one
        // reads "3", and after a removal a label can repeat.
        tile.setText(String.valueOf(row.getChildCount()));
        tile.setOnClickListener(new TabItemClickListener(clientView));
        row.addView(tile, new LinearLayout.LayoutParams(160, 140));
    }
}
