package com.mx.syremex.baseui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mx.braretro.BrowserFrameLayout;
import com.mx.syremex.R;
import com.mx.syremex.cloud.CloudTransferHelper;

/**
 * Main menu laid over the browser frame: rows for bookmarks, history, downloads (with the count of
 * new files) and settings, over a backdrop that closes it. A row click closes the menu and hands
 * the row's view id to the PanelSlideListener.
 */
public abstract class MxBrowserMenu implements PanelHost, View.OnClickListener {
    protected Context context;
    protected ViewGroup parentView;
    protected ViewGroup panelLayout;
    protected ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    protected TextView countView;
    protected View bookmarkView;
    protected View historyView;
    protected View downloadView;
    protected View settingsView;
    private final PanelSlideListener listener;
    private final View backdrop;

    /**
     * parent is the id of the view in rootView that the menu is laid over, or -1 for rootView.
     */
    public MxBrowserMenu(BrowserFrameLayout rootView, PanelSlideListener listener, int parent) {
        this.context = rootView.getContext();
        this.listener = listener;
        this.parentView = parent == -1 ? rootView : (ViewGroup) rootView.findViewById(parent);
        panelLayout = (ViewGroup) View.inflate(context, R.layout.main_menu_panel, null);
        bookmarkView = panelLayout.findViewById(R.id.menu_bookmark);
        historyView = panelLayout.findViewById(R.id.menu_history);
        downloadView = panelLayout.findViewById(R.id.menu_download);
        settingsView = panelLayout.findViewById(R.id.menu_settings);
        countView = (TextView) panelLayout.findViewById(R.id.menu_download_count);
        bookmarkView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        backdrop = new View(context);
        backdrop.setOnClickListener(new DelegatingClickListener(this));
    }

    protected abstract Animation createEnterAnimation();

    protected abstract Animation createExitAnimation();

    public abstract void show();

    /** Shows the count of new cloud and local files on the download row. */
    public void buildMenu() {
        int count = CloudTransferHelper.getNewCloudFileNum(context) + CloudTransferHelper.getNewLocalFileNum();
        countView.setText(String.valueOf(count));
        countView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    protected void measureMenu() {
        panelLayout.measure(View.MeasureSpec.makeMeasureSpec(parentView.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(parentView.getHeight(), View.MeasureSpec.AT_MOST));
    }

    /** Puts the panel's top left corner at (x, y) of the parent view, adding it if not shown. */
    protected void setMenuOffset(int x, int y) {
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        if (isShowing()) {
            panelLayout.setLayoutParams(layoutParams);
            return;
        }
        parentView.addView(backdrop, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parentView.addView(panelLayout, layoutParams);
        Animation animation = createEnterAnimation();
        if (animation != null) {
            panelLayout.startAnimation(animation);
        }
    }

    public boolean isShowing() {
        return panelLayout.getParent() != null;
    }

    /** A view removed while it animates is still drawn until the exit animation ends. */
    public void hide() {
        if (isShowing()) {
            Animation animation = createExitAnimation();
            if (animation != null) {
                panelLayout.startAnimation(animation);
            }
            parentView.removeView(backdrop);
            parentView.removeView(panelLayout);
        }
    }

    @Override
    public void handleClick() {
        hide();
    }

    @Override
    public void onClick(View view) {
        hide();
        listener.onPanelChanged(view.getId());
    }
}
