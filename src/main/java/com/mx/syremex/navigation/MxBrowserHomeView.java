/*
 * Builds the phone start page as a pager of three pages in fixed order: weather at index 0, quick
 * dial at 1 and reader at 2, starting on the quick dial. pages and panels are filled side by side,
 * so one index picks both a view and its panel, and the pager's adapter reads the same pages list.
 * onPageShown shows the panel of the shown page and hides the others, onActive and onDeActive do
 * the same for the current page, and keys go first to the current page's panel. While a cell is
 * dragged, onDragBegin and onDragEnd stop and restart swiping.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mx.braretro.MxActivity;
import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.R;
import com.mx.syremex.TabEventListener;
import com.mx.syremex.navigation.reader.MxReaderQuickdialClientView;
import com.mx.syremex.weather.MxWeatherView;

import java.util.ArrayList;

/**
 * The start page: weather, quick dial and news channels on swipeable pages, quick dial first shown.
 */
public class MxBrowserHomeView extends MxBrowserClientView {
    private final MxViewPager pager;
    private final ArrayList<View> pages = new ArrayList<View>();
    // The key and panel callbacks of each page; null for a page without them.
    private final ArrayList<NavigationKeyListener> panels = new ArrayList<NavigationKeyListener>();
    private int currentPage;

    public MxBrowserHomeView(MxActivity<?> activity, TabEventListener listener) {
        super(activity, listener);
        mSingleInstance = true;
        // The pager is made before the pages because the quick-dial layer is inflated against it
        // to get fitting layout params.
        pager = new MxViewPager(activity, this);
        MxWeatherView weather = new MxWeatherView(activity);
        addPage(weather.getRootView(), weather);
        MxQuickDialDragLayer layer = (MxQuickDialDragLayer) LayoutInflater.from(activity)
                .inflate(R.layout.quickdial_drag_layer, pager, false);
        layer.initialize();
        addPage(layer, layer);
        addPage(new MxReaderQuickdialClientView(activity, listener), null);
        // The adapter holds this same list, so every page must be added before this line.
        pager.setAdapter(new HomePagerAdapter(pages));
        pager.setOnPageChangeListener(new HomePageChangeListener(this));
        // Index 1 is the quick dial; no animation, so the pager opens on it directly.
        currentPage = 1;
        pager.setCurrentItem(currentPage, false);
        addView(pager);
    }

    private void addPage(View page, NavigationKeyListener panel) {
        pages.add(page);
        panels.add(panel);
    }

    @Override
    protected void doLoadUrl(String url) {
        // Any URL just brings back the quick dial page without animation; the URL itself is not
        // used.
        selectPage(1, false);
    }

    /**
     * The index is recorded even when the pager already shows that page, so currentPanel follows
     * it; the pager is moved only when its page differs.
     */
    void selectPage(int index, boolean animate) {
        currentPage = index;
        if (pager.getCurrentItem() != index) {
            pager.setCurrentItem(index, animate);
        }
    }

    /**
     * Pages without a panel are skipped; for example, index 2 hides both the weather and the quick
     * dial panels.
     */
    void onPageShown(int index) {
        for (int i = 0; i < panels.size(); i++) {
            NavigationKeyListener panel = panels.get(i);
            if (panel != null) {
                if (i == index) {
                    panel.showPanel();
                } else {
                    panel.hidePanel();
                }
            }
        }
        // The reader page has no panel; it reads its channels again when shown.
        if (pages.get(index) instanceof MxReaderQuickdialClientView) {
            ((MxReaderQuickdialClientView) pages.get(index)).loadUrl("mx://reader");
        }
    }

    // Browser gestures stay off while the pages are being swiped.
    void handlePageScrollState(int state) {
        // Only SCROLL_STATE_IDLE turns gestures back on; dragging and settling both keep them off.
        setCanPerformGesture(state == ViewPager.SCROLL_STATE_IDLE);
    }

    public void onDragBegin() {
        // Makes both of the pager's touch handlers refuse touches until onDragEnd clears the flag.
        pager.swipeLocked = true;
    }

    public void onDragEnd() {
        pager.swipeLocked = false;
    }

    private NavigationKeyListener currentPanel() {
        // May be null (the reader page), so callers check before use.
        return panels.get(currentPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every panel, not only the current one, is told its drag has ended.
        for (NavigationKeyListener panel : panels) {
            if (panel != null) {
                panel.onDragEnd();
            }
        }
    }

    @Override
    public void onActive() {
        super.onActive();
        // Runs the page-shown logic again for the page kept in currentPage, so its panel shows and
        // the reader page reloads.
        onPageShown(currentPage);
    }

    @Override
    public void onDeActive() {
        super.onDeActive();
        if (currentPanel() != null) {
            currentPanel().hidePanel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NavigationKeyListener panel = currentPanel();
        // A key the panel leaves still resets it (consumeKey).
        if (panel != null && (panel.onKeyDown(keyCode, event) || panel.consumeKey(keyCode))) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The home view's pager; the quick dial and the channel grid find the home view through it. */
    public static class MxViewPager extends ViewPager {
        public final MxBrowserHomeView homeView;
        boolean swipeLocked;

        MxViewPager(Context context, MxBrowserHomeView homeView) {
            super(context);
            this.homeView = homeView;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // With swipeLocked set, the pager neither intercepts nor handles touches itself, so
            // they reach the child views and the pages do not move.
            return !swipeLocked && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return !swipeLocked && super.onTouchEvent(event);
        }
    }

    /**
     * Serves the fixed pages list. Each page view is both the shown view and the key object, so
     * isViewFromObject compares identity.
     */
    static final class HomePagerAdapter extends PagerAdapter {
        private final ArrayList<View> pages;

        HomePagerAdapter(ArrayList<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is added back each time; destroyItem only detaches it, so a
            // page keeps its state while off screen.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
