package com.calsano.mge.ui;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsano.mge.GameDispatcher;
import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.calsano.mge.account.MgeAccount;
import com.calsano.mge.account.MgeAccountListener;
import com.calsano.mge.account.MgeAccountManager;
import com.calsano.mge.adapter.MgePagerAdapter;
import com.calsano.mge.json.GameItem;
import com.calsano.mge.json.UEIPInfo;
import com.calsano.mge.utils.BitmapCache;
import com.calsano.mge.utils.NetworkHelper;
import com.calsano.mge.utils.UEIP;

import org.json.JSONObject;

public class MgeGameCenterActivity extends FragmentActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static final String MGE_PROTOCOL = "mge://";
    private static final String PACKAGE_ID = "package_id";
    private static final String FROM = "from";
    private static final String QUICK_ACCESS = "quick_access";
    private static final String SINGLE_GAME = "single_game";
    private static final String SINGLE_GAME_SETTING = "single_game_setting";
    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which fits in an int, so the product cannot
     * overflow before it widens to long.
     */
    private static final long TIME_INTERVAL = 3 * 24 * 60 * 60 * 1000;
    private static final String TIME_SUFFIX = "_time";
    private static final String GAME_SETTING_URL = "bin.mt.plus:29";
    /**
     * Static, so all instances share it; each onCreate reassigns it from GameDispatcher before any
     * request is made, and the anonymous callbacks read it from there.
     */
    private static RequestQueue mRequestQueue;

    private ViewPager mViewPager;
    private DrawerLayout mDrawerLayout;
    /**
     * Created only on the link path; onGetGameSetting calls updateProgress on it, so that method
     * must only be reached from that path.
     */
    MgeGameLoadingView mMgeGameLoadingView;
    /**
     * Armed by the first back press and cleared by a Runnable posted 2000 ms later, so only a
     * second press inside that window exits.
     */
    private boolean willExit = false;
    private Handler handler = new Handler();
    /**
     * Set only on the tab path; postGameCenterTimeUEIP pairs it with the close time.
     */
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSettingsManager.initReadonlySetting(this);

        mRequestQueue = GameDispatcher.getRequestQueue(this);
        ImageLoader imageLoader = new ImageLoader(mRequestQueue, new BitmapCache(this));

        Uri uri = getIntent().getData();
        // A data URI means the activity was opened from a link, and that path returns before any
        // tab UI is built.
        if(uri != null){
            mMgeGameLoadingView = new MgeGameLoadingView(this);
            setContentView(mMgeGameLoadingView);
            String mgeURL = String.valueOf(uri);
            int mgeIndex = mgeURL.indexOf(MGE_PROTOCOL);
            String dstURL = null;
            if(mgeIndex >= 0) {
                String content = mgeURL.substring(mgeIndex + MGE_PROTOCOL.length(),
                        mgeURL.length());
                try {
                    // Base64.decode throws IllegalArgumentException on malformed input; catching
                    // it and nulling dstURL sends bad payloads down the same rejection path as a
                    // missing marker.
                    dstURL = new String(Base64.decode(content, Base64.URL_SAFE));
                } catch (IllegalArgumentException e) {
                    dstURL = null;
                }
            }
            if(dstURL == null) {
                Toast.makeText(this, R.string.mge_error_invalid_url, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            Uri dstUri = Uri.parse(dstURL);
            String packageID = dstUri.getQueryParameter(PACKAGE_ID);
            String from = dstUri.getQueryParameter(FROM);
            // Only a non-empty package_id together with a from value of quick_access or
            // single_game (any letter case) is accepted. A missing from parameter is null, which
            // matches neither value, so the link is rejected.
            if(!TextUtils.isEmpty(packageID)
                    && (QUICK_ACCESS.equalsIgnoreCase(from)
                        || SINGLE_GAME.equalsIgnoreCase(from))){
                mMgeGameLoadingView.updateProgress(20);
                SharedPreferences settingSp =
                        this.getSharedPreferences(SINGLE_GAME_SETTING, MODE_PRIVATE);
                // Each cache entry is two keys: the raw setting JSON under the package ID, and its
                // save time in milliseconds under the package ID plus "_time".
                String setting = settingSp.getString(packageID, "");
                if(!TextUtils.isEmpty(setting)) {
                    // A missing time defaults to "0", so the entry's age is the whole clock value,
                    // far beyond three days, and it is fetched again.
                    String cacheTime = settingSp.getString(packageID + TIME_SUFFIX, "0");
                    // Example: saved at 1,000,000 and now 200,000,000 gives an age of 199,000,000,
                    // which is below 259,200,000, so the cached setting is used; at 300,000,000 it
                    // is refetched. A stored time that is not a number makes Long.valueOf throw
                    // NumberFormatException.
                    if(System.currentTimeMillis() - Long.valueOf(cacheTime) < TIME_INTERVAL) {
                        onGetGameSetting(setting);
                    }else{
                        getGameSettingFromServer(packageID);
                    }
                } else {
                    getGameSettingFromServer(packageID);
                }
                // Returning here keeps the link path from building the tab UI or sending the play
                // event.
                return;
            } else {
                Toast.makeText(this, R.string.mge_error_invalid_url, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        // Recorded only after the link path has returned, so the session time sent on exit covers
        // tab sessions only.
        mStartTime = System.currentTimeMillis();

        // The abroad layout has a single MgeMainFragment and no drawer or account tab, so
        // mDrawerLayout stays null and onBackPressed checks for that.
        if(GameSettingsManager.isAbroad()){
            if(!NetworkHelper.isConnected(this)) {
                Toast.makeText(this, R.string.mge_error_network_not_connected, Toast.LENGTH_SHORT).show();
            }
            setContentView(R.layout.activity_mge_game_center_abroad);
            FragmentManager fragmentManager = getSupportFragmentManager();
            MgeMainFragment fragment = MgeMainFragment.newInstance();
            fragment.setVolley(mRequestQueue, imageLoader);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        }else {
            setContentView(R.layout.activity_mge_game_center);

            // Loads the saved accounts and starts an auto-login of the last one with no listener,
            // so the UI is built without waiting for its result.
            GameSettingsManager.getInstance().initAccountList(this);
            MgeAccount lastAccount = GameSettingsManager.getInstance().getLastAccount();
            MgeAccountManager.getInstance(this).autoLogin(lastAccount, null, mRequestQueue);

            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // Locked closed so the drawer cannot be swiped open; it opens only through openDrawer,
            // which the account tab's avatar calls.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // A null tint list keeps the menu icons in their own colours.
            navigationView.setItemIconTintList(null);

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            mViewPager = (ViewPager) findViewById(R.id.view_pager);
            MgePagerAdapter adapter = new MgePagerAdapter(getSupportFragmentManager(), mRequestQueue, imageLoader);
            // The order of addFragment sets the page indexes; the account fragment lands at index
            // 3, which onNavigationItemSelected uses directly.
            adapter.addFragment(MgeMainFragment.newInstance(), getString(R.string.mge_tab_main_page), R.drawable.mge_tab_main_page);
            adapter.addFragment(MgeCategoriesFragment.newInstance(), getString(R.string.mge_tab_categories), R.drawable.mge_tab_categories);
            adapter.addFragment(MgeTopChartsFragment.newInstance(), getString(R.string.mge_tab_top), R.drawable.mge_tab_ranking);
            adapter.addFragment(MgeAccountFragment.newInstance(), getString(R.string.mge_tab_account), R.drawable.mge_tab_account);

            mViewPager.setAdapter(adapter);

            tabLayout.setupWithViewPager(mViewPager);

            // Each tab gets a custom view whose title and icon come from the adapter at the same
            // index. The first tab's view is marked selected so it starts out matching the pager's
            // first page.
            for (int i = 0, count = tabLayout.getTabCount(); i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {

                    //改用自定义布局
                    View view = LayoutInflater.from(this).inflate(R.layout.view_mge_tab, null);
                    TextView textView = (TextView)view.findViewById(R.id.text);
                    textView.setText(adapter.getPageTitle(i));
                    ImageView imageView = (ImageView)view.findViewById(R.id.icon);
                    imageView.setImageResource(adapter.getIcon(i));
                    tab.setCustomView(view);
                    if(i == 0){
                        view.setSelected(true);
                    }
                }
            }
        }
        // Reached only on the tab paths, so the play event is sent once per tab session and never
        // for a link launch.
        postGameCenterUEIP();
    }

    /**
     * An open drawer is closed first and disarms the exit. Otherwise, the first press shows a
     * toast and arms willExit; a press within the window sends the close event and exits. Each
     * press posts its own reset, so presses at 0 s and 2.5 s both show the toast, because the flag
     * was cleared at 2 s.
     */
    @Override
    public void onBackPressed() {
        if(GameSettingsManager.isAbroad() || mDrawerLayout == null || !mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            if(!willExit){
                Toast.makeText(this, getString(R.string.mge_once_more_to_exit), Toast.LENGTH_SHORT).show();
            }else{
                postGameCenterTimeUEIP();
                super.onBackPressed();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    willExit = false;
                }
            }, 2000);
            willExit = true;
        } else {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            willExit = false;
        }
    }

    private void postGameCenterTimeUEIP() {
        long endTime = System.currentTimeMillis();
        // The session is sent as "start:end" in milliseconds; for example, a 60-second session
        // starting at 1000 gives "1000:61000".
        String time = String.valueOf(mStartTime) + ":" + String.valueOf(endTime);
        UEIP.postUEIP(
                new UEIPInfo(MgeGameCenterActivity.this, time, "close", "gamecenter", "", "close", "oc"),
                mRequestQueue);
    }

    private void postGameCenterUEIP() {
        UEIP.postUEIP(
                new UEIPInfo(this, "", "play", "gamecenter", "", "", "oc"),
                mRequestQueue);
    }

    /**
     * Cancels a pending double-press exit, so the next back press shows the toast again.
     */
    public void setWontExit(){
        willExit = false;
    }

    public DrawerLayout getDrawerLayout(){
        return mDrawerLayout;
    }

    /**
     * Needs the tab layout, the only one that sets mDrawerLayout.
     */
    public void openDrawer(){
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Each of the three menu actions first moves the pager to the account page at index 3 and then
     * opens its dialog. Change account takes the account fragment from the pager adapter and
     * passes it as the dialog's OnAccountChangeListener. The drawer is then closed, and returning
     * true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        MgeDialogManager dialogManager = new MgeDialogManager(this, mRequestQueue);

        if (id == R.id.menu_change_password) {
            mViewPager.setCurrentItem(3, true);
            dialogManager.showChangePasswordDialog();
        } else if (id == R.id.menu_bind_phone) {
            mViewPager.setCurrentItem(3, true);
            dialogManager.showBindPhoneDialog();
        } else if (id == R.id.menu_change_account) {
            mViewPager.setCurrentItem(3, true);
            dialogManager.showLoginDialog((MgeAccountFragment)((MgePagerAdapter)mViewPager.getAdapter()).getFragment(3));
        }

        if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        return true;
    }

    /**
     * The package ID is URL-encoded into the path. On success, the response and the current time
     * are written as the two cache keys before onGetGameSetting runs; any Volley error shows a
     * toast and finishes the activity.
     */
    private void getGameSettingFromServer(final String packageID) {
        String url = "http://m.gamecenter.example/" + Uri.encode(packageID);
        StringRequest stringRequest = new StringRequest(url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SharedPreferences settingSp =
                                getSharedPreferences(SINGLE_GAME_SETTING, MODE_PRIVATE);
                        settingSp.edit().putString(packageID, response).apply();
                        settingSp.edit().putString(packageID + TIME_SUFFIX,
                                String.valueOf(System.currentTimeMillis())).apply();
                        onGetGameSetting(response);
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MgeGameCenterActivity.this, R.string.mge_error_no_internet, Toast.LENGTH_LONG).show();
                finish();
            }
        });
        // 5000 ms initial timeout and 3 retries with a 1.1 backoff: Volley adds timeout × 1.1
        // after each attempt, giving 5000, 10500, 22050 and 46305 ms over four attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.1f));
        mRequestQueue.add(stringRequest);
    }

    /**
     * Parses the setting into a GameItem. On malformed JSON, the whole cache file is cleared for
     * every package, not just this one, so a bad entry is not served again. After a successful
     * parse, the loading view goes to 100 and an auto-login runs: success starts the game and
     * finishes, while failure or error shows a toast and finishes.
     */
    final void onGetGameSetting(String setting){
        Gson gson = new Gson();
        final GameItem item;
        try {
            item = gson.fromJson(setting, GameItem.class);
        } catch (JsonSyntaxException e) {
            getSharedPreferences(SINGLE_GAME_SETTING, MODE_PRIVATE).edit().clear().apply();
            Toast.makeText(this, R.string.mge_error_unknown, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        mMgeGameLoadingView.updateProgress(100);
        MgeAccountManager.getInstance(this).autoLogin(null, new MgeAccountListener() {
            @Override
            public void onSuccess(JSONObject json) {
                GameDispatcher.startGame(MgeGameCenterActivity.this, item);
                finish();
            }

            @Override
            public void onFailure(JSONObject json) {
                Toast.makeText(MgeGameCenterActivity.this, R.string.mge_error_unknown, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Toast.makeText(MgeGameCenterActivity.this, R.string.mge_error_unknown, Toast.LENGTH_LONG).show();
                finish();
            }
        }, mRequestQueue);
    }
}
