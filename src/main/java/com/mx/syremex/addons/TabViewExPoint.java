package com.mx.syremex.addons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.TabEventListener;
import com.mx.braretro.MxActivity;

/**
 * "main_view": the value names a View class of the add-on, shown in a tab at "mx://addon/<package>".
 */
public class TabViewExPoint extends AddonExPoint {

    TabViewExPoint(String name, AndroidAddon addon, String value) {
        super(name, addon, value);
    }

    public String getMainViewName() {
        return value;
    }

    public String getViewUrl() {
        return "mx://addon/" + addon.getPackageName();
    }

    /**
     * Opens the view's url in a new tab.
     */
    @Override
    public void execute(Context context, Object args) {
        Intent intent = new Intent("com.mx.syremex.OPEN_IN_NEW", Uri.parse(getViewUrl()));
        // An explicit component sends the url to this app's browser activity rather than to
        // another app.
        intent.setClassName(context, MxBrowserActivity.class.getName());
        // Needed because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Tab holding an add-on's view.
     */
    public static class BrowserClientViewWrapper extends MxBrowserClientView {

        public BrowserClientViewWrapper(MxActivity<?> activity, View addonView, String appId,
                TabEventListener listener) {
            super(activity, listener);
            // Tags the tab with the add-on's id.
            setAppId(appId);
            addView(addonView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        /**
         * The tab shows the add-on's view, so loading a url does nothing.
         */
        @Override
        protected void doLoadUrl(String url) {
        }
    }
}
