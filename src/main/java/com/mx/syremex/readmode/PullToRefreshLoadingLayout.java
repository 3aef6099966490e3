/*
 * Header for a pull-to-refresh view, built from one inflated layout with a text label, a direction
 * arrow and a progress spinner. The owner moves it between three label states. In pull the arrow
 * is shown and the spinner removed. In release the arrow flips to -180 degrees. In refreshing the
 * arrow is hidden and the spinner shown. resetPullState rotates the arrow back. The label setters
 * only store text, so a new label appears on the next state call.
 */
package com.mx.syremex.readmode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mx.syremex.R;

public class PullToRefreshLoadingLayout extends FrameLayout {
    private final ImageView arrowView;
    private final Animation flipAnimation;
    private final Animation reverseAnimation;
    private String pullLabel;
    private final ProgressBar progressView;
    private String refreshLabel;
    private String releaseLabel;
    private final TextView labelView;

    public PullToRefreshLoadingLayout(Context context,
            int mode, String pullLabel, String releaseLabel, String refreshingLabel) {
        super(context);
        ViewGroup header =
                (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_v3,
                        this);
        labelView = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        arrowView = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
        progressView = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);

        // Both arrow animations share this one linear interpolator.
        final Interpolator interpolator = new LinearInterpolator();
        // Rotates about the arrow's center; setFillAfter holds the end angle after the 150 ms, so
        // the arrow stays flipped until reverseAnimation runs.
        flipAnimation = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(interpolator);
        flipAnimation.setDuration(150);
        flipAnimation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(interpolator);
        reverseAnimation.setDuration(150);
        reverseAnimation.setFillAfter(true);

        this.releaseLabel = releaseLabel;
        this.pullLabel = pullLabel;
        this.refreshLabel = refreshingLabel;

        // Mode 2 gets the up arrow; every other mode value falls through to the down arrow.
        switch (mode) {
            case 2:
                arrowView.setImageResource(R.drawable.pull_to_refresh_arrow_up);
                break;
            default:
                arrowView.setImageResource(R.drawable.pull_to_refresh_arrow_down);
                break;
        }
    }

    public final void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    public final void setRefreshLabel(String refreshLabel) {
        this.refreshLabel = refreshLabel;
    }

    public final void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
    }

    public final void setLabelColor(int color) {
        labelView.setTextColor(color);
    }

    /**
     * clearAnimation drops a held flip before the arrow is hidden, so the arrow is not still
     * rotated when showPullState makes it visible again.
     */
    public final void showRefreshState() {
        labelView.setText(refreshLabel);
        arrowView.clearAnimation();
        arrowView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the arrow and takes the spinner out of layout; it does not touch the arrow's rotation.
     */
    public final void showPullState() {
        labelView.setText(pullLabel);
        arrowView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Clearing first makes the flip start again from 0 even when a flip is already held.
     */
    public final void showReleaseState() {
        labelView.setText(releaseLabel);
        arrowView.clearAnimation();
        arrowView.startAnimation(flipAnimation);
    }

    /**
     * Rotates the arrow from -180 back to 0 and holds it there.
     */
    public final void resetPullState() {
        labelView.setText(pullLabel);
        arrowView.clearAnimation();
        arrowView.startAnimation(reverseAnimation);
    }
}
