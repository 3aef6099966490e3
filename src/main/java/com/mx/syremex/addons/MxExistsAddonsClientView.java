/*
 * Lists the installed add-ons, one row each, from the points in AddonRegistry. The view rebuilds
 * the list whenever AddonStateManager broadcasts that an add-on package was added or removed. The
 * adapter draws the rows from addonList.
 */
package com.mx.syremex.addons;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.TabEventListener;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.MxActivity;

import java.util.ArrayList;

/**
 * The installed add-ons ("mx://addons/installed"), with the market link as the last row.
 */
public class MxExistsAddonsClientView extends MxBrowserClientView implements ActionReceiver {
    // Each add-on once, then null for the footer row that AddonListAdapter draws last
    ArrayList<Addon> addonList = new ArrayList<Addon>();
    // Newer versions on offer; the tree names no server that lists them, so it stays empty
    ArrayList<AddonUpdateInfo> allAddonList = new ArrayList<AddonUpdateInfo>();
    private final AddonListAdapter adapter = new AddonListAdapter(this);

    public MxExistsAddonsClientView(MxActivity<?> activity, TabEventListener listener) {
        super(activity, listener);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        addView(list);
        // Both broadcasts come from AddonStateManager after the registry has changed, so reload
        // sees the new points.
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.addon.PACKAGE_ADDED", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.addon.PACKAGE_REMOVED", this);
        reload();
    }

    /**
     * The first entry whose id matches, ignoring case, decides. For example, an offered version 5
     * against installed version 4 gives true. An add-on with no entry gives false.
     */
    static boolean needsUpdate(MxExistsAddonsClientView view, Addon addon) {
        for (AddonUpdateInfo update : view.allAddonList) {
            if (update.addonId.equalsIgnoreCase(addon.getId())) {
                return update.versionCode > addon.getVersionCode();
            }
        }
        return false;
    }

    /**
     * The content comes from reload, not from a url.
     */
    @Override
    protected void doLoadUrl(String url) {
    }

    @Override
    public void reload() {
        addonList.clear();
        for (AddonExPoint point : AddonRegistry.getInstance().getExPoints()) {
            // All points of one package share one AndroidAddon, so an add-on with both main_view
            // and c_menu_link gets a single row.
            if (!addonList.contains(point.getAddon())) {
                addonList.add(point.getAddon());
            }
        }
        addonList.add(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        reload();
    }

    @Override
    public void destory() {
        super.destory();
        // Unregisters this view so it stops receiving the broadcasts after the tab closes.
        BroadcastRegistry.getInstance().unregisterListener(this);
    }
}
