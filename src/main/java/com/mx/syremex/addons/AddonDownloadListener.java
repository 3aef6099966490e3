/*
 * Handles a tap on an addon row's status image. When the addon needs an update, it finds the
 * addon's entry in the client view's list of known addons and broadcasts a download request to the
 * message bar. In every case it then runs the addon's extension point, if one is registered. The
 * adapter is kept only to reach the client view.
 */
package com.mx.syremex.addons;

import android.content.Intent;
import android.view.View;

import com.mx.syremex.BrowserConfig;
import com.mx.braretro.BroadcastRegistry;

final class AddonDownloadListener implements View.OnClickListener {
    final AddonListAdapter adapter;
    final Addon addon;

    AddonDownloadListener(AddonListAdapter adapter, Addon addon) {
        this.adapter = adapter;
        this.addon = addon;
    }

    @Override
    public final void onClick(View view) {
        // The update lookup and broadcast come before the extension point runs, so tapping an
        // outdated addon both queues its download and still executes the addon.
        if (MxExistsAddonsClientView.needsUpdate(adapter.clientView, this.addon)) {
            String addonName = this.addon.getId();
            int size = adapter.clientView.allAddonList.size();
            int i = 0;

            String updateAddonUrl;
            String updateFileName;

            // Look up the download info of this addon's update
            while (true) {
                if (i >= size) {
                    updateFileName = null;
                    updateAddonUrl = null;
                    break;
                }

                if (addonName.equalsIgnoreCase(adapter.clientView.allAddonList.get(i).addonId)) {
                    updateAddonUrl = BrowserConfig.getInstance().replaceUrlParams(adapter.clientView.allAddonList.get(i).downloadUrl);
                    String version = adapter.clientView.allAddonList.get(i).versionName;
                    // The name and version are joined with a space: name Reader and version 2.1
                    // give Reader 2.1.
                    updateFileName = adapter.clientView.allAddonList.get(i).name + " " + version;
                    break;
                }

                ++i;
            }
            final Intent intent = new Intent("com.mx.syremex.MX_MESSAGE_BAR");
            intent.putExtra("pending_action", "com.mx.syremex.DOWNLOAD");
            intent.putExtra("type", "broadcast");
            intent.putExtra("url", updateAddonUrl);
            intent.putExtra("filename", updateFileName);
            intent.putExtra("cmdtext", adapter.clientView.getResources().getString(2131559142));
            // The resource text is appended directly to the file name, with no separator.
            intent.putExtra("message", updateFileName + adapter.clientView.getResources().getString(2131559216));

            BroadcastRegistry.getInstance().broadcast(intent);
        }
        final AddonExPoint exPoint = AddonLookup.getExPoint(this.addon.getId());
        if (exPoint != null) {
            exPoint.execute(adapter.clientView.getActivity(), null);
        }
    }
}
