/*
 * Browser tab view that shows one news section as a pull-to-refresh list backed by a database
 * cursor. The section id comes from the last path segment of the tab URL and is cached in a field.
 * Loading runs on a background executor and an async task; results return through the static
 * helpers, which build a ReaderCursorAdapter or swap its cursor. Skin and news-database broadcasts
 * are handled while the view lives and are unregistered in destory. The bookmark section disables
 * pull touch and shows a centered placeholder when it has no rows.
 */
package com.mx.syremex.navigation.reader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.R;
import com.mx.syremex.TabEventListener;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.AnalyticsTracker;
import com.mx.syremex.statistics.MtkActivationTracker;
import com.mx.common.PreferenceUtils;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.MxActivity;

public class MxReaderChannelNewsClientView extends MxBrowserClientView implements ActionReceiver {
    /**
     * Count used when loading the latest items; it is read from ReaderConfig.getKeepDays() once,
     * when the class loads.
     */
    static final int pageSize = ReaderConfig.getKeepDays();
    /**
     * Empty until getSectionId derives it from the URL; the cursor queries read this field
     * directly.
     */
    String sectionId = "";
    ChannelNewsHandler newsAdapter;
    PullToRefreshNewsView newsView;
    /**
     * Set by refreshCursor and cleared by clearLoading; while it is set, loadMoreIfIdle starts no
     * page.
     */
    boolean loading = false;
    Context activity;
    private String pageTitle;

    /**
     * Forwards to the private refreshCursor so code outside the class can refresh and scroll the
     * list.
     */
    static void updateCursor(MxReaderChannelNewsClientView view, int count) {
        view.refreshCursor(count);
    }

    /**
     * Always installs a new adapter over the given cursor, even if one exists, then decides what
     * to do with an empty result.
     */
    static void initCursor(MxReaderChannelNewsClientView view, Cursor cursor) {
        int count = cursor.getCount();
        String message = "initCursorCount:" + count;
        ReaderCursorAdapter adapter = new ReaderCursorAdapter(view.getContext(), view.sectionId, cursor);
        view.newsView.setNewsAdapter(adapter);
        if (view.getSectionId().equals("reader_bookmark")) {
            view.newsView.setTouchEnabled(false);
            view.newsView.completeRefresh();
            if (view.newsView.getNewsAdapter() == null || count == 0) {
                // Bookmark section without entries shows a centered placeholder text
                TextView emptyView = new TextView(view.getActivity());
                // The params fill the view, so the centred gravity places the text in the middle of
                // the whole view.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                Resources resources = view.getActivity().getResources();
                emptyView.setText(resources.getString(2131559449));
                emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131362684));
                emptyView.setTextColor(resources.getColor(2131296493));
                emptyView.setLayoutParams(params);
                emptyView.setGravity(Gravity.CENTER);
                view.addView(emptyView);
            }
        } else if (view.newsView.getNewsAdapter() == null || count == 0) {
            // For other sections, an empty result asks the pull view to load more instead of
            // showing a placeholder.
            view.newsView.tryLoadMore();
        }
    }

    /**
     * Hands the count to a CursorLoadRunnable on the background executor.
     */
    static void postNewsCount(MxReaderChannelNewsClientView view, int count) {
        BackgroundExecutor.getInstance().execute(new CursorLoadRunnable(view, count));
    }

    /**
     * Drops the loading flag so the next loadMoreIfIdle call can fetch; the return value is always
     * false.
     */
    static boolean clearLoading(MxReaderChannelNewsClientView view) {
        view.loading = false;
        return false;
    }

    /**
     * Requests 15 more items from the bottom, but only when no refresh has set the loading flag.
     */
    static void loadMoreIfIdle(MxReaderChannelNewsClientView view) {
        if (!view.loading) {
            view.loadPage("bottom", 15);
        }
    }

    /**
     * Requests pageSize items from the top.
     */
    static void loadLatest(MxReaderChannelNewsClientView view) {
        view.loadPage("top", pageSize);
    }

    public MxReaderChannelNewsClientView(MxActivity<?> context, TabEventListener tabListener) {
        super(context, tabListener);
        this.activity = context;
        // Both actions are handled in onReceiveAction; destory() unregisters them.
        BroadcastRegistry.getInstance().registerListener("com.mx.action.skin.changed", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.action.news.db.changed", this);
        inflate(this.getActivity(), 2130968772, this);
        this.newsView = new PullToRefreshNewsView(this.activity);
        this.newsView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        this.newsAdapter = new ChannelNewsHandler(this);
        this.newsView.setLoadingColor(2131296422);
        this.newsView.setTouchEnabled(true);
        this.newsView.disableRefresh();
        this.newsView.setReleaseLabel(this.getResources().getString(2131559373));
        this.newsView.setRefreshingLabel(this.getResources().getString(2131559376));
        this.newsView.setPullLabel(this.getResources().getString(2131559375));
        this.newsView.setLoadMoreListener(new ChannelNewsReaderCallback(this));
        // The container exists only after inflate fills this view, so the lookup must follow it.
        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.mxbrowser_channel_view_);
        linearLayout.addView(this.newsView);
        // Runs after newsView is created so the theme also reaches the list.
        this.applySkin();
        // Records the current time as the reader's last use.
        PreferenceUtils.putLong(this.activity, "pref_timestamp_of_reader_last_use", System.currentTimeMillis());
        MtkActivationTracker.getInstance(this.activity).trackActivation("http://rss_chl.fakeurl");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first cursor arrives there is no adapter, so resuming does not start a load.
        if (this.newsView.getNewsAdapter() != null) {
            loadNews(true);
        }

    }

    private void loadNews(boolean showReadCount) {

        // The flag travels to NewsCursorRunnable: true from onResume, false from doLoadUrl.
        BackgroundExecutor.getInstance().post(new NewsCursorRunnable(this, showReadCount));
    }

    @Override
    public void destory() {
        super.destory();
        BroadcastRegistry.getInstance().unregisterListener(this);
        // With no adapter yet there is no cursor or icon cache to release.
        if (this.newsView.getNewsAdapter() != null) {
            this.newsView.getNewsAdapter().getCursor().close();
            this.newsView.getNewsAdapter().getIconCache().clearCache();
        }

    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    public void saveState(Bundle extraInfo) {
        super.saveState(extraInfo);
    }

    @Override
    public boolean restore(Bundle extraInfo) {
        String message = "restore" + super.getUrl();
        super.restore(extraInfo);
        // Restoring always reloads the section through doLoadUrl and reports success.
        this.doLoadUrl(super.getUrl());
        return true;
    }

    @Override
    public void reload() {
        super.reload();
        // A reload also asks the pull view to load more items.
        this.newsView.tryLoadMore();
    }

    @Override
    public void onActive() {
        super.onActive();
        // The section refresh waits 1000 ms on the background executor.
        BackgroundExecutor.getInstance().postDelayed(new RefreshSectionRunnable(this), 1000L);
        AnalyticsTracker.getInstance();
        AnalyticsTracker.recordVisit();
    }

    @Override
    public void afterActive() {
        super.afterActive();
        ((ListView) this.newsView.contentView).requestFocus();
        if (this.newsView.getNewsAdapter() != null) {
            // Redraws rows whose icons onDeActive dropped from the cache.
            this.newsView.getNewsAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void onDeActive() {
        super.onDeActive();
        if (this.newsView.getNewsAdapter() != null) {
            this.newsView.getNewsAdapter().getIconCache().clearCache();
        }

    }

    @Override
    public String getDisplayText() {
        // May query the database, because getTitle does so until a title is cached.
        return this.getTitle();
    }

    /**
     * Returns the cached title if there is one. Otherwise it reads the section row, falling back
     * to a resource string, and hides the title text view.
     */
    @Override
    public String getTitle() {
        String pageTitle;
        if (!TextUtils.isEmpty(this.pageTitle)) {
            pageTitle = this.pageTitle;
        } else {
            // Reached only while no title is cached; a null cursor skips straight to the fallback.
            Cursor sectionCursor = ReaderDatabase.querySectionById(this.getSectionId());
            if (sectionCursor != null) {
                try {
                    if (sectionCursor.moveToFirst()) {
                        this.pageTitle = sectionCursor.getString(sectionCursor.getColumnIndex("title"));
                    }
                } catch (Exception e) {
                    // Any read error is printed and the resource fallback below is used.
                    e.printStackTrace();
                } finally {
                    sectionCursor.close();
                }
            }
            if (TextUtils.isEmpty(this.pageTitle)) {
                // The fallback string is not cached, so later calls query the section again.
                pageTitle = this.getContext().getString(2131559386);
            } else {
                pageTitle = this.pageTitle;
            }

            // The title view is filled but kept GONE, and only on the uncached path.
            TextView sectionTextView = (TextView) this.findViewById(R.id.mxbrowser_channel_view_section_title);
            sectionTextView.setText(pageTitle);
            sectionTextView.setVisibility(View.GONE);
        }

        return pageTitle;
    }

    private void applySkin() {
        Resources res = this.getContext().getResources();
        // Night mode selects the dark background colour; otherwise the light one.
        if (BrowserPreferences.getInstance().nightMode) {
            this.setBackgroundColor(res.getColor(2131296433));
        } else {
            this.setBackgroundColor(res.getColor(2131296431));
        }

        if (this.newsView != null) {
            this.newsView.updateTheme();
        }

    }

    @Override
    public void onReceiveAction(Context context, Intent extra) {
        String action = extra.getAction();
        String message = "section=" + this.sectionId + " onReceiveAction action=" + action;
        if ("com.mx.action.skin.changed".equals(action)) {
            this.applySkin();
        } else if ("com.mx.syremex.action.news.db.changed".equals(action)) {
            String section = extra.getStringExtra("sectionId");
            String changeMessage = this.sectionId + "data changed section=" + section;
            // Database changes for other sections are ignored.
            if (this.sectionId != null && this.sectionId.equals(section)) {
                // A missing count gives 0, which refreshes the cursor without scrolling.
                int count = extra.getIntExtra("count", 0);
                this.refreshCursor(count);
            }
        }

    }

    @Override
    protected void doLoadUrl(String url) {
        // Called for its side effect: it fills the sectionId field that newCursor reads.
        this.getSectionId();
        this.loadNews(false);
    }

    /**
     * The last path segment becomes the id, e.g. a path ending in /reader_bookmark gives
     * reader_bookmark. With no segment the id stays empty and the URL is parsed again on the next
     * call.
     */
    public String getSectionId() {
        String currentSectionId;
        if (!TextUtils.isEmpty(this.sectionId)) {
            currentSectionId = this.sectionId;
        } else {
            String url = super.getUrl();
            Uri uri = Uri.parse(url);
            String message = "url   :  " + url;
            String tempSectionId = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(tempSectionId)) {
                this.sectionId = tempSectionId;
            } else {
                this.sectionId = "";
            }

            currentSectionId = this.sectionId;
        }

        return currentSectionId;
    }

    /**
     * Queries items for the cached sectionId, so getSectionId must have run first or an empty id
     * is queried.
     */
    final Cursor newCursor() {
        Cursor cursor = ReaderDatabase.queryItems(this.sectionId);
        String message = "newCursorCount:" + cursor.getCount();
        return cursor;
    }

    /**
     * The type ("top" or "bottom") and the item count are passed to LoadPositionTask as an Object
     * array.
     */
    final void loadPage(String type, int page) {
        (new LoadPositionTask(this)).execute(new Object[]{type, Integer.valueOf(page)});
    }

    private void refreshCursor(int selection) {
        // Blocks loadMoreIfIdle until clearLoading runs.
        this.loading = true;
        this.newsView.hideLoadMore();
        Cursor cursor = this.newCursor();
        // The first refresh creates the adapter; later refreshes swap the cursor in place.
        if (this.newsView.getNewsAdapter() == null) {
            ReaderCursorAdapter adapter = new ReaderCursorAdapter(this.getContext(), this.sectionId, cursor);
            this.newsView.setNewsAdapter(adapter);
        } else {
            this.newsView.getNewsAdapter().changeCursor(cursor);
        }

        // A positive count scrolls the list, e.g. 5 animates to position 5; 0 keeps the current
        // position.
        if (selection > 0) {
            this.newsView.animateScrollTo(selection);
        }

    }
}
