/*
 * One activity serves two modes. Local mode pages through a section's stored items in a ViewPager,
 * and push mode shows a single article from its url. onCreateMxActivity picks the client view from
 * the intent, and setupUI builds the bottom toolbar whose button ids come back through
 * handleCommand. The client view calls back into the activity for page changes, font size, sharing
 * and fullscreen video, and url and title feed sharing. Leaving through the back command
 * broadcasts the reading position, and onMxDestroy unregisters every WebSettings registered with
 * BrowserPreferences.
 */
package com.mx.syremex.navigation.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.MenuView;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.TaskExecutor;
import com.mx.common.NetworkUtils;
import com.mx.jsobject.JsInterface;
import com.mx.syremex.MxWebView;
import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Shows the news of one section page by page ("secconId", "position"), or one pushed article
 * ("url", "title") when started from a notification with handle_type "push".
 */
public class RssNewsReaderActivity extends MxActivity<MxClientView> {
    static int edgeDragCount = -1;
    /**
     * Match-parent params shared by every instance; the local view adds its pager with them.
     */
    static final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    ReaderToolBar toolBar;
    /**
     * Index of the pager page on screen; lastPosition starts equal to it.
     */
    int currentPosition;
    int lastPosition;
    Set<Integer> readPositions = new HashSet<Integer>();
    /**
     * Set once in onCreateMxActivity from the network state at that moment.
     */
    boolean offline;
    View customView;
    int originalOrientation;
    FullscreenHolder fullscreenHolder;
    WebChromeClient.CustomViewCallback customViewCallback;
    String url;
    String title;
    int shareCount;
    long trackTime;
    ReaderChromeClient chromeClient;
    RssReaderClientView clientView;
    boolean isFirstLoad = true;
    private String sectionId;
    /**
     * True while the web view has no earlier page of its own, so the back command closes the
     * activity instead of going back.
     */
    private boolean atFirstHistoryPage = true;
    /**
     * Settings registered with BrowserPreferences; each one is unregistered in onMxDestroy.
     */
    private final ArrayList<WebSettings> managedSettings = new ArrayList<WebSettings>();

    @Override
    protected void onCreateMxActivity(Bundle savedInstanceState) {
        chromeClient = new ReaderChromeClient(this);
        Intent intent = getIntent();
        // A handle_type of "push" selects the single-article view; any other value, or none, opens
        // the section pages.
        if ("push".equals(intent.getStringExtra("handle_type"))) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            // The push view reads url and title in its constructor, so they are set first.
            clientView = new ReaderForPushClientView(this, this);
        } else {
            sectionId = intent.getStringExtra("secconId");
            currentPosition = intent.getIntExtra("position", 0);
            lastPosition = currentPosition;
            offline = !NetworkUtils.isNetworkAvailable();
            clientView = new ReaderForLocalClientView(this, this);
            // Selected once clientView is set, as the page change listener reads it.
            ((ReaderForLocalClientView) clientView).viewPager.setCurrentItem(currentPosition, false);
        }
    }

    @Override
    protected void setupUI() {
        toolBar = new ReaderToolBar(this, this);
        toolBar.setBackgroundColor(Color.DKGRAY);
        toolBar.addButton(32852, R.drawable.toolbar_back, this, getString(R.string.back));
        toolBar.addButton(32853, R.drawable.reader_toolbar_font, this, getString(R.string.reader_font_size));
        toolBar.addButton(32855, R.drawable.reader_toolbar_share, this, getString(R.string.reader_share));
        // The favorite button exists only for section pages, which is what lets command 32857 cast
        // clientView without checking.
        if (clientView instanceof ReaderForLocalClientView) {
            toolBar.addButton(32857, R.drawable.reader_toobar_favorite, this, getString(R.string.reader_favorite));
        }
        setBottomContentView(toolBar);
        mViewManager.addGroup(clientView);
    }

    @Override
    protected void initMainMenu(MenuView menu) {
    }

    @Override
    public boolean handleCommand(int commandId, View view) {
        switch (commandId) {
            case 32852:
                // An open full-screen video is closed first, and the article stays.
                if (customView != null) {
                    hideCustomView();
                } else if (atFirstHistoryPage || !clientView.goBackInWebView()) {
                    commitPosition();
                    finish();
                }
                return true;
            case 32853:
                clientView.toggleFontSize();
                return true;
            case 32855:
                clientView.shareArticle();
                return true;
            case 32857: {
                // currentPosition picks the item, and a null item, such as in an empty section,
                // adds nothing.
                ReaderItem item = ((ReaderForLocalClientView) clientView).pagerAdapter.getItem(currentPosition);
                if (item != null) {
                    // The database write runs on the background executor, off the UI thread.
                    BackgroundExecutor.getInstance().execute(new FavoriteTask(this, toBookmark(item)));
                }
                return true;
            }
            default:
                return super.handleCommand(commandId, view);
        }
    }

    // Favorites are copies in the "reader_bookmark" section that remember "<section>_<item id>".
    private static ReaderItem toBookmark(ReaderItem item) {
        // An item already in reader_bookmark is saved as it is, not copied again.
        if ("reader_bookmark".equals(item.sectionId)) {
            return item;
        }
        ReaderItem copy = new ReaderItem();
        copy.id = item.id;
        copy.title = item.title;
        copy.info = item.info;
        copy.infoType = item.infoType;
        copy.creator = item.creator;
        copy.updated = item.updated;
        copy.fromUri = item.fromUri;
        copy.summary = item.summary;
        copy.icon = item.icon;
        copy.thumbnailUrl = item.thumbnailUrl;
        // The copy counts as read.
        copy.isRead = true;
        copy.sectionId = "reader_bookmark";
        // For example, item id 42 from section tech gives extraInfo "tech_42".
        copy.extraInfo = item.sectionId + "_" + item.id;
        return copy;
    }

    static boolean isFavorite(ReaderItem item) {
        // Matching is by source uri, so the same article reached from two sections counts as one
        // favorite.
        return ReaderDatabase.hasItemFromUri("reader_bookmark", item.fromUri);
    }

    // Keeps url and title (used by share) on the page being shown.
    static void updateNavigation(RssNewsReaderActivity activity) {
        // Only the local view changes page; the push view keeps the url and title from the intent.
        if (activity.clientView instanceof ReaderForLocalClientView) {
            ReaderItem item = ((ReaderForLocalClientView) activity.clientView).pagerAdapter.getItem(activity.currentPosition);
            if (item != null) {
                activity.url = item.fromUri;
                activity.title = item.title;
            }
        }
    }

    void onPageChanged() {
        // The favorite state of the new page is looked up on the background executor.
        ReaderItem item = ((ReaderForLocalClientView) clientView).pagerAdapter.getItem(currentPosition);
        if (item != null) {
            BackgroundExecutor.getInstance().execute(new FavoriteStateTask(this, item));
        }
    }

    // Tells the section's news list to refresh its read flags and scroll to the last page read.
    void commitPosition() {
        // Push mode has no sectionId, so nothing is broadcast there.
        if (sectionId != null) {
            Intent intent = new Intent("com.mx.syremex.action.news.db.changed");
            intent.putExtra("sectionId", sectionId);
            // The extra named count carries the page position, for example 7 after leaving on the
            // eighth page.
            intent.putExtra("count", currentPosition);
            BroadcastRegistry.getInstance().broadcast(intent);
        }
    }

    void setAtFirstHistoryPage(boolean atFirst) {
        atFirstHistoryPage = atFirst;
    }

    void updateNavigationState(boolean atFirstPage) {
        setAtFirstHistoryPage(atFirstPage);
    }

    // The first page built becomes the current one.
    void setWebView() {
        isFirstLoad = false;
        ((ReaderForLocalClientView) clientView).currentWebView = clientView.webView;
        onPageChanged();
        updateNavigation(this);
    }

    void setWebContent(WebView webView) {
        // Applies the stored font size, or 20 when none is saved, through the page's setFontSize
        // script.
        webView.loadUrl("javascript:setFontSize(" + BrowserPreferences.getInstance().getInt("rss_readmode_font_size", 20) + ")");
    }

    void startManagingBrowserSettingsObserver(WebSettings settings) {
        managedSettings.add(settings);
    }

    void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    void hideCustomView() {
        // Returns at once when no video is shown, so a second call does nothing.
        if (customView == null) {
            return;
        }
        setFullscreen(false);
        ((FrameLayout) getWindow().getDecorView()).removeView(fullscreenHolder);
        fullscreenHolder = null;
        customView = null;
        // The web view is told the video is hidden only after the fields are cleared, and then the
        // orientation saved when the video opened is restored.
        customViewCallback.onCustomViewHidden();
        setRequestedOrientation(originalOrientation);
    }

    @Override
    protected void onMxDestroy() {
        // Unregistering before super keeps BrowserPreferences from holding the settings of
        // destroyed web views.
        for (WebSettings settings : managedSettings) {
            BrowserPreferences.getInstance().unregisterSettings(settings);
        }
        super.onMxDestroy();
    }

    /**
     * Section mode is a ViewPager over the section's stored items; uiHandler receives this view's
     * UI messages, and currentWebView is the page on screen.
     */
    static class ReaderForLocalClientView extends RssReaderClientView {
        ReaderPagerAdapter pagerAdapter;
        ViewPager viewPager;
        MxWebView currentWebView;
        final ReaderLocalHandler uiHandler;

        ReaderForLocalClientView(RssNewsReaderActivity activity, MxActivity mxActivity) {
            super(activity, mxActivity);
            uiHandler = new ReaderLocalHandler(this);
            pagerAdapter = new ReaderPagerAdapter(this);
            // Items are read from the database synchronously in the constructor.
            pagerAdapter.setItems(ReaderDatabase.getSectionItems(activity.sectionId));
            viewPager = new ViewPager(activity);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(new ReaderPageChangeListener(this));
            addView(viewPager, fullscreenParams);
            // An empty section posts message 1 right away instead of showing pages.
            if (pagerAdapter.getCount() == 0) {
                uiHandler.sendEmptyMessage(1);
            }
        }

        // Body fetches still queued for the page being left are dropped; shown pages ask again.
        void onPageLeft(ReaderItem item) {
            cancelPendingMessages();
        }

        void onPageShown(int position) {
            ReaderItem item = pagerAdapter.getItem(position);
            // Only items with infoType "1" ask the adapter for their body.
            if (item != null && "1".equals(item.infoType)) {
                pagerAdapter.requestBody(item);
            }
            // The shared webView field now points at the page on screen, so key paging, font size
            // and image sharing act on it.
            webView = currentWebView;
        }

        void onImageLoaded(int viewTag, String url, String path, boolean ok) {
            JSONObject json = new JSONObject();
            // A JSONException drops the result, and nothing is sent.
            try {
                json.put("url", url);
                json.put("path", path);
                json.put("ok", ok);
            } catch (JSONException e) {
                return;
            }
            // Message 300 carries the view tag in arg1, so the handler can find the page whose
            // image finished.
            uiHandler.obtainMessage(300, viewTag, 0, json).sendToTarget();
        }

        @Override
        protected void onBodyMessage(Message message) {
            // 0: the body arrived; 1: it failed and the page shows its retry view.
            uiHandler.sendEmptyMessage(0);
        }

        /** The page script (rss_read.html) reads the item and asks for its images through this. */
        static class JsObjRssReader implements JsInterface.JsObject {
            final ReaderForLocalClientView view;
            final ReaderItem item;

            JsObjRssReader(ReaderForLocalClientView view, ReaderItem item) {
                this.view = view;
                this.item = item;
            }

            @JavascriptInterface
            public String getTitle() {
                return item.title;
            }

            @JavascriptInterface
            public String getContent() {
                return item.info;
            }

            @JavascriptInterface
            public void loadImage(String url, String index) {
                // The image fetch runs on TaskExecutor; JavaScript interface calls arrive on a
                // WebView background thread, not the UI thread.
                RssImageLoadTask task = new RssImageLoadTask(view, 0, item, url, index);
                task.setView(view);
                TaskExecutor.getInstance().execute(task);
            }

            @JavascriptInterface
            public void openImage(String path) {
                // Message 400 carries the path over to uiHandler, because this call does not run
                // on the UI thread.
                view.uiHandler.obtainMessage(400, path).sendToTarget();
            }

            @Override
            public String getObjectName() {
                // This name must match the one passed to addJavascriptInterface in createItemView.
                return "rssRead";
            }

            @Override
            public void setWebView(WebView webView) {
            }
        }
    }

    /**
     * Push mode shows one page for one article, built from the intent's url and title.
     */
    static class ReaderForPushClientView extends RssReaderClientView {
        String content;

        ReaderForPushClientView(RssNewsReaderActivity activity, MxActivity mxActivity) {
            super(activity, mxActivity);
            ReaderItem item = new ReaderItem();
            item.title = activity.title;
            item.fromUri = activity.url;
            // The same infoType "1" that section pages use for items whose body is fetched.
            item.infoType = "1";
            ReaderItemLayout holder = createItemView(item, new JsObjRssReader(this));
            holder.bindItem(item);
            webView = holder.webView;
            addView(holder);
            // The asset page is loaded before the fetch thread starts.
            webView.loadUrl("file:///android_asset/rss_read.html");
            new RssContentFetchThread(this, activity, holder).start();
        }

        static class JsObjRssReader implements JsInterface.JsObject {
            final ReaderForPushClientView view;

            JsObjRssReader(ReaderForPushClientView view) {
                this.view = view;
            }

            @JavascriptInterface
            public String getTitle() {
                return view.activity.title;
            }

            @JavascriptInterface
            public String getContent() {
                // Null until something assigns content; the page gets whatever is there at call
                // time.
                return view.content;
            }

            @Override
            public String getObjectName() {
                return "rssRead";
            }

            @Override
            public void setWebView(WebView webView) {
            }
        }
    }

    /** Holds a page's full-screen video above everything; touches stop here. */
    static class FullscreenHolder extends FrameLayout {
        FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consuming every touch keeps it from reaching the article underneath.
            return true;
        }
    }
}
