package com.calsano.mge.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shown while a game opened by an mge:// link is set up: a horizontal bar of the percent done.
 */
public class MgeGameLoadingView extends FrameLayout {
    private final ProgressBar mProgressBar;

    public MgeGameLoadingView(Context context) {
        super(context);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void updateProgress(int percent) {
        mProgressBar.setProgress(percent);
    }
}
