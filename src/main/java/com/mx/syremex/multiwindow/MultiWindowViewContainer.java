package com.mx.syremex.multiwindow;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.mx.syremex.guide.inner.GuideManager;

/**
 * Root of the deck window. Back closes the deck into the current tab; while the first-run guide
 * covers the deck, the first key press only dismisses the guide.
 */
public class MultiWindowViewContainer extends FrameLayout {
    private GuideActionListener guideListener;

    public MultiWindowViewContainer(Context context) {
        super(context);
    }

    public void setGuideListener(GuideActionListener listener) {
        guideListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && guideListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP && GuideManager.getInstance().hasPage()) {
                guideListener.onDismiss();
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                guideListener.onFinish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
