/*
 * Turns taps on the favorites popup into panel switches by passing a code for each recognised view
 * id to the owning panel's PanelSlideListener after the panel closes.
 */
package com.mx.syremex.baseui;

import android.view.View;

import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferences;

/**
 * One instance serves every clickable view of a FavoritesPanel and dispatches on the view id. The
 * panel's dismiss() runs first for every click, including ids that match no case.
 */
final class FavoritesClickListener implements View.OnClickListener {
    final FavoritesPanel owner;
    
    FavoritesClickListener(FavoritesPanel panel) {
        owner = panel;
    }
    
    @Override
    public final void onClick(View v) {
        owner.dismiss();
        switch (v.getId()) {
            case R.id.favorites_to_collections:
                owner.callback.onPanelChanged(R.id.favorites_to_collections);
                break;
            case R.id.favorites_edit:
                owner.callback.onPanelChanged(R.id.favorites_edit);
                break;
            case R.id.favorites_to_history:
                // These three cases, and the tips case below, pass fixed integer codes instead of
                // the tapped view's own resource id, unlike the collections and edit cases.
                owner.callback.onPanelChanged(32969);
                break;
            case R.id.favorites_to_cloud:
                owner.callback.onPanelChanged(32970);
                break;
            case R.id.favorites_to_reading_mode:
                owner.callback.onPanelChanged(32844);
                break;
            case R.id.fav_tips_container:
                // Clearing this flag hides the tip marker the next time FavoritesPanel.show()
                // runs, because show() reads the same key with the same true default. The check
                // means the write happens only on the first tap.
                if (BrowserPreferences.getInstance().getBoolean(
                        "fav_send_to_cloud_tips_new", true)) {
                    BrowserPreferences.getInstance().putBoolean(
                            "fav_send_to_cloud_tips_new", false);
                }
                owner.callback.onPanelChanged(32971);
                break;
            default:
                break;
        }
    }
}
