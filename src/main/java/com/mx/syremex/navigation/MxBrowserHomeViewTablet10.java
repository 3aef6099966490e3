/*
 * Builds the tablet start page from a single quick-dial drag layer, added straight into the client
 * view with no pager. Loading any URL and becoming active both show the layer's panel, and going
 * inactive hides it. Resuming ends any drag, and keys go to the layer before the default handling.
 */
package com.mx.syremex.navigation;

import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.mx.braretro.MxActivity;
import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.R;
import com.mx.syremex.TabEventListener;

/**
 * The start page on 10-inch tablets: the quick dial alone, without pages to swipe.
 */
public class MxBrowserHomeViewTablet10 extends MxBrowserClientView {
    private final MxQuickDialDragLayer layer;

    public MxBrowserHomeViewTablet10(MxActivity<?> activity, TabEventListener listener) {
        super(activity, listener);
        mSingleInstance = true;
        layer = (MxQuickDialDragLayer) LayoutInflater.from(activity).inflate(R.layout.quickdial_drag_layer, this, false);
        addView(layer);
        layer.initialize();
    }

    @Override
    protected void doLoadUrl(String url) {
        layer.showPanel();
    }

    // While a cell is dragged, the views around keep their hands off the touches.
    void doLockInSomeState(boolean lock) {
        // A detached view has no parent, so there is nothing to tell.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(lock);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        layer.onDragEnd();
    }

    @Override
    public void onActive() {
        super.onActive();
        layer.showPanel();
    }

    @Override
    public void onDeActive() {
        super.onDeActive();
        layer.hidePanel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // consumeKey is asked only when onKeyDown returns false; a true from either stops the key
        // here.
        if (layer.onKeyDown(keyCode, event) || layer.consumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
