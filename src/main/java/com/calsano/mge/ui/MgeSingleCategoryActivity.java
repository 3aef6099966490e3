/*
 * Shows one category of games. The launching Intent supplies a color resource id, a title string
 * resource id and a list URL; the first two style a header block, and the URL goes to a
 * GameListLinearAdapter. The activity owns its Volley RequestQueue: it is created in onCreate,
 * shared by the adapter and an ImageLoader backed by BitmapCache, and stopped in onDestroy.
 */
package com.calsano.mge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calsano.mge.R;
import com.calsano.mge.adapter.GameListLinearAdapter;
import com.calsano.mge.json.GameList;
import com.calsano.mge.utils.BitmapCache;

public class MgeSingleCategoryActivity extends Activity {
    private RequestQueue mRequestQueue;
    private GameListLinearAdapter mAdapter;
    private GameList mGameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mge_single_category);

        Intent intent = getIntent();
        // Both extras carry resource ids rather than values. When an extra is missing, the blue
        // banner color and the casual-game title are used.
        int color = intent.getIntExtra("color", R.color.color_mge_banner_block_blue);
        int title = intent.getIntExtra("title", R.string.mge_banner_title_casual_game);
        String url = intent.getStringExtra("url");

        ImageView color_block = (ImageView) findViewById(R.id.color_block);
        // getColor turns the resource id into an ARGB value; setBackgroundColor needs the value,
        // not the id.
        color_block.setBackgroundColor(getResources().getColor(color));

        TextView title_view = (TextView) findViewById(R.id.title);
        title_view.setText(title);

        TextView show_all = (TextView) findViewById(R.id.show_all);
        show_all.setClickable(false);
        show_all.setVisibility(View.GONE);

        mRequestQueue = Volley.newRequestQueue(this);

        ImageLoader imageLoader =
                new ImageLoader(mRequestQueue, new BitmapCache(this));

        RecyclerView view = (RecyclerView) findViewById(R.id.recycler_view);
        view.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(this);

        // mGameList has not been assigned at this point, so the adapter receives null together
        // with the url and a false flag, where the pager fragment passes true.
        mAdapter = new GameListLinearAdapter(this, mGameList, mRequestQueue, imageLoader, url, false);

        view.setLayoutManager(layoutManager);

        view.setAdapter(mAdapter);

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so no pending request delivers a result after
        // the activity is destroyed.
        mRequestQueue.stop();
        super.onDestroy();
    }
}
