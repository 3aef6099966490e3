/*
 * A process-wide singleton that listens for two broadcasts, the periodic sync action and Wi-Fi
 * enabled. When account sync is allowed and the sync mode is Auto_WIFI, it starts the favorites
 * sync. register schedules the periodic broadcast once. Both paths use the context stored at first
 * creation, not the one the broadcast delivers.
 */
package com.mx.syremex.bookmark;

import android.content.Context;
import android.content.Intent;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.preferences.DownloadMode;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;
import com.mx.common.NetworkUtils;

/** An observer that starts the favorites sync when Wi-Fi is available. */
public final class BookmarkSyncManager implements ActionReceiver {
	
	private Context context;
	private static BookmarkSyncManager instance;
	private FavoritesSyncManager syncTask;
	private boolean syncPending = false;
	
	private BookmarkSyncManager(final Context context) {	
		super();
		this.context = context;
		BroadcastRegistry.getInstance().registerListener("com.mx.service.SYNC_MXFAV", this);	
		BroadcastRegistry.getInstance().registerListener("com.mx.action.wifi.enabled", this);
	}
	
	/**
	 * The first caller's context is kept; later calls return the same instance and ignore their
	 * context.
	 */
	public final synchronized static BookmarkSyncManager getInstance(final Context context) {
		if (null == instance) {
			instance = new BookmarkSyncManager(context);
		}
		return instance;
	}

	public final void register() {
		// syncPending is never cleared, so the repeating broadcast is scheduled at most once per
		// instance.
		if (!syncPending) {
			BroadcastRegistry.getInstance().scheduleRepeatingBroadcast("com.mx.service.SYNC_MXFAV");
			syncPending = true;
		}
	}
	
	@Override
	public final void onReceiveAction(final Context context, final Intent intent) {
		AccountManager.getInstance();
		if (AccountManager.isSyncAllowed()) {
            // The Wi-Fi-enabled action itself stands in for connectivity, so only the mode is
            // checked here.
            if (intent.getAction().equals("com.mx.action.wifi.enabled")) {
                if (BrowserPreferences.getInstance().syncMode == DownloadMode.Auto_WIFI) {
                    syncTask = FavoritesSyncManager.getInstance();
                    syncTask.startSyncIfEnabled(this.context);
                }
            } else if (intent.getAction().equals("com.mx.service.SYNC_MXFAV")) {	
    			if (null != this.context) {
    				final DownloadMode mode = BrowserPreferences.getInstance().syncMode;
    				// The periodic action can fire on any network, so Wi-Fi must be connected
    				// right now as well.
    				if (NetworkUtils.isWifiConnected() && mode == DownloadMode.Auto_WIFI) {	
    					syncTask = FavoritesSyncManager.getInstance();
    					syncTask.startSyncIfEnabled(this.context);
    				}
    			}
    		}
		}
		
	}

}
