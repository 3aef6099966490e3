/*
 * Read-mode screen: a display WebView loads the local read_mode.html and hands mBody to page
 * script through the readmode JS object, while a hidden second WebView loads the next page URL in
 * the background. That load reports a new body and next URL through ReadModeListener. A pull-up
 * refresh then shows the new page by calling addPageTouch in the display page, and loading of the
 * following URL starts. With no valid next URL the page is marked last, and the next pull finishes
 * the activity. Calls from JS and load results reach UI code through mHandler, and a bottom
 * toolbar drives back, zoom, share and night colors.
 */
package com.mx.syremex.readmode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxWebView;
import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.widget.ProgressBar;
import com.mx.braretro.MenuView;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxToolBar;
import com.mx.jsobject.JsInterface;

/**
 * Activity that shows a page in read mode.
 */
public class ReadModeActivity extends MxActivity implements ReadModeListener, RefreshListener {
    static final String LOGTAG = ReadModeActivity.class.getSimpleName();

    private static final String READ_HTML_FILE = "file:///android_asset/read_mode.html";

    /**
     * View id given to the bottom toolbar so changeUIColorMode can find it again in the main
     * frame.
     */
    private static final int BOTTOM_TOOLBAR_ID = 0x00003039;

    /**
     * Preference key for the saved font size; ReadModeHandler writes the same literal key.
     */
    private static final String READ_MODE_FONT_SIZE = "readmode_font_size";

    /**
     * Message codes handled by ReadModeHandler; the literal case values there must stay equal to
     * these constants.
     */
    private static final int SHOW_NEXT_PAGE = 100;

    private static final int LOAD_NEXT_ERROR = 101;
    private static final int LOAD_NEXT_ERROR_FINISH = 105;
    private static final int CHANGE_COLOR_MODE = 102;
    private static final int NOTIFY_FONT_SIZE_CHANGED = 103;
    private static final int PAGE_DOWN = 104;

    /**
     * Visible WebView; ReadModeClientView's constructor assigns it, not this class.
     */
    MxWebView mDisplayWebView;

    /**
     * Offscreen WebView that loads the next page URL, so its body is ready before the user pulls.
     */
    private MxWebView mNextWebView;

    /**
     * Assigned by ReadModeClientView; setupLoadNextWebView and changeUIColorMode both need it set
     * first.
     */
    PullToRefreshWebView mPullToRefreshWebView;

    private ProgressBar mProgressbar = null;

    /**
     * Article HTML returned to page script by JsObjReadHtml.getHtml; it starts as the intent's
     * body extra and is replaced by each successfully loaded next page.
     */
    String mBody;

    /**
     * URL the next background load uses; onReadModeSuccess replaces it with the URL each loaded
     * page reports.
     */
    String mNextPageUrl;

    /**
     * Set by ReadModeWebViewClient, when a background load finishes, to the URL that was loaded;
     * showNextPage copies it to mCurrentPageUrl.
     */
    String mTempPageUrl;

    /**
     * URL of the last page shown by paging; null until the first showNextPage, and saved in
     * onDestroy.
     */
    private String mCurrentPageUrl = null;

    /**
     * Value sent to addPageTouch; post-incremented, so the first shown page sends 1.
     */
    int mPageNum = 1;
    /**
     * Once true, a refresh finishes the activity instead of paging.
     */
    boolean mIsLastPage = false;

    /**
     * True while mNextWebView is loading; onRefresh then only shows progress and waits for the
     * listener.
     */
    boolean mLoadingNext = false;

    /**
     * Set when the last background load failed, so the next refresh reloads mNextPageUrl instead
     * of paging.
     */
    boolean mLoadNextFail = false;

    private String mTitle;

    private String mUrl;

    /**
     * Created with the activity's fields on the main thread, so messages posted from JS callbacks
     * are handled there.
     */
    Handler mHandler = new ReadModeHandler(this);

    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreateMxActivity(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches this activity to the readnext JS object if one is already registered, so its
        // results arrive in onReadModeSuccess and onReadModeFail.
        setReadModeNextListener(this);
        JsObjReadHtml jsHtml = new JsObjReadHtml(this);
        JsInterface.getInstance().registerJsObject(jsHtml);
        Intent intent = getIntent();
        mBody = intent.getStringExtra("body");
        mNextPageUrl = intent.getStringExtra("nextpage");
        mTitle = intent.getStringExtra("title");
        mUrl = intent.getStringExtra("url");
        String logMessage = "mBody=" + mBody + ";mNextPageUrl=" + mNextPageUrl + ";mTitle=" + mTitle + ";mUrl="
                + mUrl;
        // The client view's constructor sets mPullToRefreshWebView and mDisplayWebView, so it must
        // run before setupLoadNextWebView, which may set labels on the container.
        ReadModeClientView clientView = new ReadModeClientView(this, this);
        getViewManager().setClientView(clientView);

        setupProgressBar();
        setupLoadNextWebView();
        // The toolbar is made after the client view, so night colors applied in that constructor
        // find no toolbar; onStart applies them again.
        setBottomContentView(createToolBar());
        checkCoverLayer();
    }

    @Override
    protected void onStart() {
        // Night mode is applied again on every start, which also recolors the toolbar added in
        // onCreate.
        if (BrowserPreferences.getInstance().nightMode) {
            showCoverLayer();
            changeUIColorMode();
        }
        super.onStart();
    }

    @Override
    protected void setupUI() {

    }

    @Override
    protected void initMainMenu(MenuView menuView) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes read mode instead of moving through WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisplayWebView.destroy();
        // Undoes the registerSettings done in setupLoadNextWebView before the view is destroyed.
        BrowserPreferences.getInstance().unregisterSettings(mNextWebView.getSettings());
        mNextWebView.destroy();
        // Saves the paged-to URL only when at least one page was shown by paging and more pages
        // remained.
        if (mCurrentPageUrl != null && !mIsLastPage) {
            AppUtils.savePage(mCurrentPageUrl, false, this);
        }
    }

    @Override
    protected void onMxPause() {
        super.onMxPause();
        openOrCloseBright();
    }

    @Override
    protected void onMxResume() {
        super.onMxResume();
        openOrCloseBright();
    }

    private void openOrCloseBright() {
        BrowserPreferences pref = BrowserPreferences.getInstance();
        // The flag follows the preference each time this runs.
        if (pref.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * JS object named readmode, installed on the display WebView; its JavascriptInterface methods
     * run on a WebView background thread, so UI work is posted to mHandler.
     */
    static class JsObjReadHtml implements JsInterface.JsObject {

        private final ReadModeActivity activity;

        JsObjReadHtml(ReadModeActivity activity) {
            this.activity = activity;
        }

        @Override
        public String getObjectName() {
            return "readmode";
        }

        @Override
        public void setWebView(WebView view) {

        }

        @JavascriptInterface
        public String getHtml() {
            // Returns null when the intent carried no body extra and no page has loaded since.
            return activity.mBody;
        }

        @JavascriptInterface
        public void changeColorMode() {
            activity.mHandler.sendEmptyMessage(ReadModeActivity.CHANGE_COLOR_MODE);
        }

        @JavascriptInterface
        public void pageDown() {
            activity.mHandler.sendEmptyMessage(ReadModeActivity.PAGE_DOWN);
        }

        @JavascriptInterface
        public void notifyFontSizeChanged(String fontSize) {
            String logMessage = "notifyFontSize = " + fontSize;
            // The size string rides in message.obj; the handler stores it under the read-mode font
            // key.
            Message message = new Message();
            message.what = ReadModeActivity.NOTIFY_FONT_SIZE_CHANGED;
            message.obj = fontSize;
            activity.mHandler.sendMessage(message);
        }
    }

    @Override
    public void onReadModeSuccess(String body, String nextPage) {
        // Stores the loaded page and clears the loading and failure flags; if the user is already
        // waiting in a refresh it is shown now, otherwise onRefresh shows it on the next pull.
        mBody = body;
        mNextPageUrl = nextPage;
        mLoadingNext = false;
        mLoadNextFail = false;
        if (mPullToRefreshWebView.isRefreshing()) {
            mHandler.sendEmptyMessage(SHOW_NEXT_PAGE);
        }
    }

    @Override
    public void onReadModeFail() {
        mLoadingNext = false;
        mLoadNextFail = true;
        if (mPullToRefreshWebView.isRefreshing()) {
            // With the network up the failure is final: a message is shown and the activity
            // finishes; without network only the refresh is cancelled with a no-network tip.
            if (BrowserConfig.getInstance().isNetworkReady()) {
                mHandler.sendEmptyMessage(LOAD_NEXT_ERROR_FINISH);
            } else {
                mHandler.sendEmptyMessage(LOAD_NEXT_ERROR);
            }
        }
    }

    @Override
    public void hideBottomContent() {
    }

    @Override
    public void onRefresh() {
        String logMessage = "onRefresh mLoadingNext:" + mLoadingNext + " mLoadNextFail" + mLoadNextFail;
        // Three cases: load done without error, page now (or exit on the last page); load failed,
        // reload mNextPageUrl and wait; load still running, just wait. Both waiting cases show the
        // bar at 20 until progress callbacks move it.
        if (!mLoadingNext) {
            if (!mLoadNextFail) {
                showNextOrExit();
                return;
            } else {
                mNextWebView.loadUrl(mNextPageUrl);
                mLoadingNext = true;
            }
        }
        mProgressbar.setVisibility(View.VISIBLE);
        mProgressbar.setProgress(20);
    }

    private void setupProgressBar() {
        // The bar is added at the top of the main frame, full width and progressbar_height tall.
        mProgressbar = (ProgressBar) View.inflate(this, R.layout.progress_bar, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.progressbar_height));
        params.gravity = Gravity.TOP;
        mProgressbar.setVisibility(View.VISIBLE);
        getMainFrame().addView(mProgressbar, params);
    }

    /**
     * Applies a saved font size by calling setFontSize in the display page; does nothing when none
     * was saved.
     */
    final void useCustomizedFontSize() {
        BrowserPreferences pref = BrowserPreferences.getInstance();
        String fontSize = pref.getString(READ_MODE_FONT_SIZE, null);
        String logMessage = "restoreFontSize method fontSize = " + fontSize;
        if (null != fontSize) {
            // Escaped so a stored value cannot end the single-quoted JS string early.
            mDisplayWebView.loadUrl("javascript:setFontSize('" + escapeJsString(fontSize) + "')");
        }
    }

    /**
     * Keeps letters, digits, dot and hyphen, and writes every other char as backslash, u and four
     * hex digits. OR with 0x10000 forces five hex digits and substring(1) drops the leading 1: a
     * space, 0x20, becomes 10020 and then 0020.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '-') {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            }
        }
        return sb.toString();
    }

    private void setupLoadNextWebView() {
        // The background view gets the browser's preference-driven settings, the readnext JS
        // object, a client that runs extraction scripts and a client that reports progress only
        // during a refresh.
        mNextWebView = new MxWebView(this);
        BrowserPreferences pref = BrowserPreferences.getInstance();
        pref.registerSettings(mNextWebView.getSettings()).update(pref, null);
        JsInterface.getInstance().installJsObject(mNextWebView, "readnext");
        mNextWebView.setWebViewClient(new ReadModeWebViewClient(this));
        mNextWebView.setWebChromeClient(new ReadModeChromeClient(this));
        // Without a usable next URL the first page is already the last, so the pull, release and
        // refreshing labels are changed to say so.
        if (isNextPageUrlValid(mNextPageUrl)) {
            mNextWebView.loadUrl(mNextPageUrl);
            String logMessage = "next:" + mNextPageUrl;
            mLoadingNext = true;
        } else {
            mIsLastPage = true;
            mPullToRefreshWebView.setReleaseLabel(getResources().getString(R.string.common_last_page));
            mPullToRefreshWebView.setRefreshingLabel(getResources().getString(
                    R.string.read_mode_showing_new_page));
            mPullToRefreshWebView.setPullLabel(getResources().getString(R.string.read_mode_pull_show_new_page));
        }
    }

    final void notifyUpdateProgress(int newProgress) {
        // Values 0 to 99 move the bar; 100, or anything outside that range, hides it.
        if (0 <= newProgress && newProgress < 100) {
            mProgressbar.setProgress(newProgress);
        } else {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    private void setReadModeNextListener(ReadModeListener listener) {
        final JsInterface jsInstance = JsInterface.getInstance();
        // Cast assumes any object registered as readnext is a JsObjReadNext.
        JsObjReadNext jsReadNext = (JsObjReadNext) jsInstance.getJsObject("readnext");
        if (jsReadNext != null) {
            jsReadNext.setReadModeNextListener(listener);
        }
    }

    private boolean isNextPageUrlValid(String nextPageUrl) {
        // Rejects null, the empty string, the literal text undefined and any URL starting with
        // javascript, e.g. javascript:void(0).
        return nextPageUrl != null && !nextPageUrl.startsWith("javascript")
                && !nextPageUrl.equals("") && !nextPageUrl.equals("undefined");
    }

    private View createToolBar() {
        ReadModeToolBar bottomBar = new ReadModeToolBar(this, getApplication());
        bottomBar.setId(BOTTOM_TOOLBAR_ID);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        bottomBar.setBackgroundResource(R.drawable.bottom_bar_bg);
        // These action ids are matched in handleCommand and reused by changeUIColorMode, which
        // replaces buttons by index 0 to 4 in this order.
        bottomBar.addButton(32852,
                R.drawable.toolbar_back, this, getResources().getString(R.string.action_back));
        bottomBar.addButton(32853,
                R.drawable.toolbar_zoom_in, this, getResources().getString(R.string.action_zoomin));
        bottomBar.addButton(32854,
                R.drawable.toolbar_zoom_out, this, getResources().getString(R.string.action_zoomout));
        bottomBar.addButton(32855,
                R.drawable.toolbar_share, this, getResources().getString(R.string.action_share));
        bottomBar.addButton(32856,
                R.drawable.toolbar_night, this, getResources().getString(R.string.action_night_mode));
        return bottomBar;
    }

    @Override
    public boolean handleCommand(int actionIndex, View actionView) {
        // Always returns false after acting.
        switch (actionIndex) {
            case 32852:
                finish();
                break;
            case 32853:
                mDisplayWebView.loadUrl("javascript:zoomIn()");
                break;

            case 32854:
                mDisplayWebView.loadUrl("javascript:zoomOut()");
                break;

            case 32855:
                AppUtils.shareText(this, mTitle, mUrl);
                break;
            case 32856:
                // The page color is set from the preference as it stands before the skin call;
                // changeUIColorMode then reads the preference again, so window and toolbar follow
                // whatever state applyNightSkin leaves.
                changeDisplayWebViewColorMode(!BrowserPreferences.getInstance().nightMode);
                setNightModeSkin();
                changeUIColorMode();
                break;
            default:
                break;
        }
        return false;
    }

    private void setNightModeSkin() {
        AppUtils.applyNightSkin(getApplicationContext(), this.getNotifyHandler());
    }

    final void changeDisplayWebViewColorMode(boolean isNightMode) {
        // The page's changeColorMode takes 0 for night and 1 for day.
        int curColorMode = (isNightMode) ? 0 : 1;
        if (mDisplayWebView != null) {
            mDisplayWebView.loadUrl("javascript:changeColorMode(" + curColorMode + ")");
        }
    }

    final void changeUIColorMode() {
        // Colors window, display view, container, loading header and toolbar from the night-mode
        // preference; toolbar buttons are replaced in place by index, keeping their action ids.
        if (BrowserPreferences.getInstance().nightMode) {
            AppUtils.setWindowColor(BrowserPreferences.getInstance().getBackgroundColor(),
                    this.getWindow());
            mDisplayWebView.setBackgroundColor(getResources().getColor(R.color.night_bg));
            mPullToRefreshWebView.setBackgroundResource(R.color.night_bg);
            mPullToRefreshWebView
                    .setLoadingBackground(R.drawable.pull_to_refresh_header_read_mode_night);

            MxToolBar tb = (MxToolBar) getMainFrame().findViewById(BOTTOM_TOOLBAR_ID);
            if (tb != null) {
                tb.setBackgroundResource(R.drawable.bottom_bar_night_bg);
                tb.setButton(0, 32852, R.drawable.toolbar_back_night, this);
                tb.setButton(1, 32853, R.drawable.toolbar_zoom_in_night, this);
                tb.setButton(2, 32854, R.drawable.toolbar_zoom_out_night, this);
                tb.setButton(3, 32855, R.drawable.toolbar_share_night, this);
                tb.setButton(4, 32856, R.drawable.toolbar_night_night, this);
            }
        } else {
            AppUtils.setWindowColor(Color.WHITE, this.getWindow());
            mDisplayWebView.setBackgroundColor(getResources().getColor(R.color.white));
            mPullToRefreshWebView.setBackgroundResource(R.color.white);
            mPullToRefreshWebView
                    .setLoadingBackground(R.drawable.pull_to_refresh_header_read_mode_white);
            MxToolBar tb = (MxToolBar) getMainFrame().findViewById(BOTTOM_TOOLBAR_ID);
            if (tb != null) {
                tb.setBackgroundResource(R.drawable.bottom_bar_bg);
                tb.setButton(0, 32852, R.drawable.toolbar_back, this);
                tb.setButton(1, 32853, R.drawable.toolbar_zoom_in, this);
                tb.setButton(2, 32854, R.drawable.toolbar_zoom_out, this);
                tb.setButton(3, 32855, R.drawable.toolbar_share, this);
                tb.setButton(4, 32856, R.drawable.toolbar_night, this);
            }

        }

    }

    public void checkCoverLayer() {
        // Creates the cover layer once: a full-size, cover-colored view with id 100 inside the
        // body frame, starting invisible; later calls find it and do nothing.
        FrameLayout f = (FrameLayout) this.getMainFrame().findViewById(R.id.body);
        View ob = f.findViewById(100);
        if (ob == null) {
            LinearLayout layer = new LinearLayout(this);
            layer.setBackgroundColor(getResources().getColor(R.color.cover_bg));
            layer.setId(100);
            f.addView(layer, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layer.setVisibility(View.INVISIBLE);
        }
    }

    public View getClintViewCoverLayer() {
        // Always returns the layer, creating it first if needed; the lookup starts from the main
        // frame.
        checkCoverLayer();
        View ob = getMainFrame().findViewById(100);
        return ob;
    }

    public void hideCoverLayer() {
        View ob = getClintViewCoverLayer();
        // Hides the layer after a one second delay through HideViewRunnable, not at once.
        ob.postDelayed(new HideViewRunnable(this, ob), 1000L);
        String logMessage = "hide layer :" + ob;
    }

    public void showCoverLayer() {
        View ob = getClintViewCoverLayer();
        ob.setVisibility(View.VISIBLE);
        ob.postInvalidate();
        String logMessage = "hide layer :" + ob;
    }

    /**
     * Exits on the last page, otherwise shows the page already loaded in the background.
     */
    final void showNextOrExit() {
        if (mIsLastPage) {
            finish();
        } else {
            showNextPage();
        }
    }

    private void showNextPage() {
        // Sends the current page number, then increments it.
        mDisplayWebView.loadUrl("javascript:addPageTouch('" + mPageNum++ + "')");
        // mTempPageUrl is the URL of the page just loaded in the background, so it becomes the
        // current page.
        mCurrentPageUrl = mTempPageUrl;
        // Loading of the following page starts at once; either branch ends by cancelling the
        // refresh.
        if (isNextPageUrlValid(mNextPageUrl)) {
            try {
                mNextWebView.loadUrl(mNextPageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLoadingNext = true;
        } else {
            mIsLastPage = true;
            mPullToRefreshWebView.setReleaseLabel(getResources().getString(R.string.common_last_page));
            mPullToRefreshWebView.setRefreshingLabel(getResources().getString(
                    R.string.read_mode_showing_new_page));
            mPullToRefreshWebView.setPullLabel(getResources().getString(R.string.read_mode_pull_show_new_page));
        }
        mPullToRefreshWebView.cancelRefreshIfActive();
    }
}
