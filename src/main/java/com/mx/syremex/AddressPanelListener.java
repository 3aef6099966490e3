package com.mx.syremex;

import android.view.View;

import com.mx.braretro.ClientView;
import com.mx.syremex.baseui.AddressPanelCallback;

/**
 * The address panel's host actions: stop, reload and back act on the active page, typed or picked
 * text opens through the activity.
 */
final class AddressPanelListener implements AddressPanelCallback {
    final MxBrowserActivity activity;

    AddressPanelListener(MxBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(String text, boolean newTab) {
        activity.onStatusChanged(text, newTab);
    }

    @Override
    public void onStop() {
        ClientView active = activity.getViewManager().getActiveView();
        if (active instanceof BrowserPage) {
            ((BrowserPage) active).stopLoading();
        }
    }

    @Override
    public void onReload() {
        activity.onReload();
    }

    @Override
    public void setAddressText(CharSequence text) {
        activity.addressPanel.setAddress(text.toString(), null);
    }

    /**
     * The input kit shows while the address bar is edited; leaving the bar shows the current
     * page's address again.
     */
    @Override
    public void setFocusState(boolean hasFocus) {
        activity.inputKit.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        ClientView active = activity.getViewManager().getActiveView();
        if (!hasFocus && active instanceof BrowserPage) {
            activity.addressPanel.setAddress(((BrowserPage) active).getUrl(), ((BrowserPage) active).getTitle());
        }
    }

    @Override
    public void onBack() {
        activity.handleDefaultCommand(MxBrowserActivity.CMD_BACK, null);
    }

    /**
     * The address panel handles its search and edit modes itself.
     */
    @Override
    public void onSearch() {
    }

    @Override
    public void onEdit() {
    }
}
