/*
 * Shows one game's icon, name, rating, player count and short description from a GameItem passed
 * in the intent, then loads an image strip and long description from the game's index URL. The
 * item comes either from a "banner_item" Parcelable, copied field by field into a new GameItem, or
 * from a "game_item" Parcelable. onCreate fills the fixed fields and fires the detail request and
 * a view event. The response handler stores a GameItemDetail, and onGetGameItemDetail fills the
 * strip and the long text. The activity owns its own Volley queue and stops it in onDestroy.
 */
package com.calsano.mge.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calsano.mge.GameDispatcher;
import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.calsano.mge.adapter.GameDetailImageAdapter;
import com.calsano.mge.json.BannerItem;
import com.calsano.mge.json.GameItem;
import com.calsano.mge.json.GameItemDetail;
import com.calsano.mge.json.UEIPInfo;
import com.calsano.mge.utils.BitmapCache;
import com.calsano.mge.utils.UEIP;
import com.calsano.mge.utils.UrlHelper;

public class MgeGameDetailActivity extends Activity {

    /**
     * Every later step of onCreate and each click handler reads this item, so it is expected to be
     * set once the extras are read.
     */
    GameItem mGameItem;
    GameItemDetail mGameItemDetail;

    /**
     * A queue created per activity rather than shared; onDestroy stops its dispatchers so queued
     * requests are not run after the activity is gone.
     */
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private RecyclerView mRecyclerView;

    public static final String FROM = "from";
    /**
     * Overwritten from the extras with the "from" value, which is null when the key is absent, and
     * sent as the source field of the view event.
     */
    private String mFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mge_game_detail);

        mRequestQueue = Volley.newRequestQueue(this);
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(this));

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            mFrom = bundle.getString(FROM);
            BannerItem bannerItem = bundle.getParcelable("banner_item");
            // A banner carries the same game fields, so ten of them are copied into a GameItem and
            // the rest of the activity deals with one type; fields not copied keep GameItem's
            // defaults.
            if(bannerItem != null) {
                GameItem gameItem = new GameItem();
                gameItem.setResource_type(bannerItem.getResource_type());
                gameItem.setRating(bannerItem.getRating());
                gameItem.setPackage_id(bannerItem.getPackage_id());
                gameItem.setOnline_url(bannerItem.getOnline_url());
                gameItem.setDescription(bannerItem.getDescription());
                gameItem.setPlayer_num(bannerItem.getPlayer_num());
                gameItem.setIcon_url(bannerItem.getIcon_url());
                gameItem.setZh_name(bannerItem.getZh_name());
                gameItem.setZh_index(bannerItem.getZh_index());
                gameItem.setEn_index(bannerItem.getEn_index());
                mGameItem = gameItem;
            } else {
                mGameItem = bundle.getParcelable("game_item");
            }
        } else {
            // With no extras there is no item to show, so the return stops onCreate before it
            // touches mGameItem.
            Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        NetworkImageView icon = (NetworkImageView)findViewById(R.id.game_icon);
        // The default icon shows while the image loads and again if the load fails.
        icon.setDefaultImageResId(R.mipmap.mge_default_icon);
        icon.setErrorImageResId(R.mipmap.mge_default_icon);
        icon.setImageUrl(UrlHelper.decode(mGameItem.getIcon_url()), mImageLoader);

        final Button button = (Button)findViewById(R.id.button);
        // Hidden abroad. Otherwise, the button's selected state mirrors whether the game is a
        // favourite: it starts from isFavouriteGame, and each click flips the state, the label and
        // the stored favourites together.
        if(GameSettingsManager.isAbroad()) {
            button.setVisibility(View.GONE);
        }else{
            button.setBackgroundResource(R.drawable.mge_add_to_fav_button);
            if(GameSettingsManager.getInstance().isFavouriteGame(mGameItem)) {
                button.setText(R.string.mge_button_delete_from_fav);
                button.setSelected(true);
            }else {
                button.setText(R.string.mge_button_add_to_fav);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(button.isSelected()) {
                        button.setSelected(false);
                        button.setText(R.string.mge_button_add_to_fav);
                        GameSettingsManager.getInstance().deleteFromFavourite(MgeGameDetailActivity.this, mGameItem);
                    } else{
                        button.setSelected(true);
                        button.setText(R.string.mge_button_delete_from_fav);
                        GameSettingsManager.getInstance().addToFavourite(MgeGameDetailActivity.this, mGameItem);
                    }
                }
            });
        }

        TextView title = (TextView)findViewById(R.id.title);
        title.setText(mGameItem.getZh_name());

        RatingBar ratingBar = (RatingBar)findViewById(R.id.rating_bar);
        // The rating is parsed from text; a value that is not a number makes Float.valueOf throw
        // NumberFormatException.
        ratingBar.setRating(Float.valueOf(mGameItem.getRating()));

        TextView playerNum = (TextView)findViewById(R.id.player_num);
        playerNum.setText(String.format(getResources().getString(R.string.mge_game_item_player_num),
                mGameItem.getPlayer_num()));

        TextView description = (TextView)findViewById(R.id.description);
        description.setText(mGameItem.getDescription());

        Button startGame = (Button)findViewById(R.id.start_game);
        startGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the item to GameDispatcher and leaves this activity open, so back returns
                // to the details.
                GameDispatcher.startGame(MgeGameDetailActivity.this, mGameItem);
            }
        });

        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // The horizontal strip gets no adapter here; onGetGameItemDetail sets one once the details
        // arrive.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        getGameDetailFromServer();
        postGameDetailUEIP();
    }

    @Override
    protected void onDestroy() {
        if(mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    private void postGameDetailUEIP(){
        // The view event carries a fixed "0:0" time, the game's package ID and the caller's
        // source.
        UEIP.postUEIP(
                new UEIPInfo(MgeGameDetailActivity.this, "0:0", "play", "gameinfo", mGameItem.getPackage_id(), mFrom, "oc"),
                mRequestQueue);
    }

    /**
     * Picks the en_index URL abroad and the zh_index URL otherwise. Malformed JSON returns
     * quietly, leaving the strip empty and the long description unchanged; a network error only
     * shows a toast, and the activity stays open either way.
     */
    private void getGameDetailFromServer() {
        String url;
        if(GameSettingsManager.isAbroad()){
            url = UrlHelper.decode(mGameItem.getEn_index());
        }else{
            url = UrlHelper.decode(mGameItem.getZh_index());
        }
        StringRequest stringRequest = new StringRequest(url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        final GameItemDetail detail;
                        try {
                            detail = gson.fromJson(response, GameItemDetail.class);
                        } catch (JsonParseException e) {
                            return;
                        }
                        mGameItemDetail = detail;
                        onGetGameItemDetail();
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Tell the user that the details could not be loaded.
                Toast.makeText(MgeGameDetailActivity.this, "error", Toast.LENGTH_LONG).show();
            }
        });
        // 10000 ms initial timeout and 3 retries with a 1.1 backoff give attempts of 10000, 21000,
        // 44100 and 92610 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.1f));
        mRequestQueue.add(stringRequest);
    }

    /**
     * Needs mGameItemDetail set, so it runs only from the response handler after the assignment.
     * Each call installs a fresh adapter built from the current detail, replacing any earlier one.
     */
    final void onGetGameItemDetail(){
        GameDetailImageAdapter gameDetailImageAdapter = new GameDetailImageAdapter(mGameItemDetail, mImageLoader);
        mRecyclerView.setAdapter(gameDetailImageAdapter);
        gameDetailImageAdapter.notifyDataSetChanged();

        TextView longDescription = (TextView)findViewById(R.id.long_description);
        longDescription.setText(mGameItemDetail.getDescription());
    }
}
