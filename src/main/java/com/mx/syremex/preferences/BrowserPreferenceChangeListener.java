/*
 * Reacts to changes on the browser settings page. For any key it first marks the matching feature
 * tip as read. It then handles three keys: the ad-block icon switch, the ad blocker switch and the
 * acceptable-ads switch. Last, it resyncs BrowserPreferences from the shared preferences. Both the
 * icon switch and the blocker switch broadcast the current icon setting through BroadcastRegistry,
 * and the blocker switch also starts or stops filtering in BrowserAdBlocker. Key names come from
 * string resources looked up through the page, so the page must still have a context when changes
 * arrive.
 */
package com.mx.syremex.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.mx.syremex.R;
import com.mx.common.PreferenceUtils;
import com.mx.braretro.BroadcastRegistry;
import com.mx.syremex.statistics.AnalyticsTracker;

import org.galvovo.android.BrowserAdBlocker;

final class BrowserPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Settings page that owns this listener; it gives the context for string lookups and toasts,
     * and the tips container.
     */
    final BrowserPreferencesPage page;

    BrowserPreferenceChangeListener(BrowserPreferencesPage page)
    {
        this.page = page;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key)
    {
        String debugInfo1 = "onSharedPreferenceChanged key=" + key;
        
        // Runs before the key checks, so a tip is handled for every changed key, including the
        // three handled below.
        FeatureTipsManager.getInstance(page.getApplicationContext()).markTipAsReadByKey(key, page.tipsContainer);
        
        if(key.equals(page.getApplicationContext().getString(R.string.show_ad_block_icon)))
        {
        	/**
        	 * Activate for notifying receivers of 
        	 * MX_AD_BLOCK action
        	 */
    		final String MX_AD_BLOCK_ICON = "com.mx.syremex.ACTION_AD_BLOCK_ICON";
    		Intent data = new Intent(MX_AD_BLOCK_ICON);
    		// Sends the icon switch state as read from BrowserPreferences, using true when it has
    		// no value.
    		data.putExtra("MX_AD_BLOCK_ICON_SWITCH", BrowserPreferences.getInstance().getBoolean(key, true));
    		BroadcastRegistry.getInstance().broadcast(data);

        }
        else if(key.equals(page.getApplicationContext().getString(R.string.str_adblock_adblocker)))
        {
        	// The first-run flag is the key with "_notify" appended; its presence, not its value,
        	// means the tip was already shown.
        	String notifyKey = key + "_notify";
        	if(!sharedpreferences.contains(notifyKey)){
        		Toast.makeText(page, R.string.str_turn_on_tips, Toast.LENGTH_LONG).show();
				// Storing the flag means the toast appears only once, even if the switch is
				// toggled many times.
				PreferenceUtils.putBoolean(sharedpreferences, notifyKey, true);
        	}
        	
			// The stored switch state defaults to false here, so a missing value counts as off.
			boolean isChecked = sharedpreferences.getBoolean(key, false);
			// Compatibility gates both directions; on an incompatible system the preference still
			// changes but the ad blocker is never touched.
			boolean compatible = BrowserAdBlocker.getInstance().checkSystemCompatible();
			if(isChecked){
				if(compatible){
					// The native library is loaded before start is called, on every switch-on.
					BrowserAdBlocker.getInstance().loadAdBlockJNI(page.getApplicationContext());
					BrowserAdBlocker.getInstance().start();
				}
        	} else {
        		if(compatible){
        			// Switching off only disables filtering; nothing is unloaded, so a later
        			// switch-on loads and starts again.
        			BrowserAdBlocker.getInstance().setFilteringEnabled(false);
        		}
        	}
            
			/**
        	 * Activate for notifying receivers of 
        	 * MX_AD_BLOCK action
        	 */
			final String MX_AD_BLOCK_ICON = "com.mx.syremex.ACTION_AD_BLOCK_ICON";
			Intent data = new Intent(MX_AD_BLOCK_ICON);
			// The key here is the blocker key, so the icon state is looked up under the icon
			// switch's own resource key instead.
			data.putExtra("MX_AD_BLOCK_ICON_SWITCH", BrowserPreferences.getInstance().getBoolean(page.getApplicationContext().getString(R.string.show_ad_block_icon), true));
			BroadcastRegistry.getInstance().broadcast(data);
			
			AnalyticsTracker.getInstance();
	        // Analytics events are flushed only after the blocker switch changes.
	        AnalyticsTracker.flushEvents();
        }
        else if(page.getString(R.string.str_adblock_adblock_acceptable_advertisements).equals(key))
        {
        	// Unlike the blocker switch, this one defaults to true when no value is stored.
        	boolean isChecked = sharedpreferences.getBoolean(key, true);
        	BrowserAdBlocker.getInstance().setAcceptableAdsEnabled(isChecked);
        	
        }
        
        // Runs after every branch and for any key, so BrowserPreferences is refreshed even when no
        // branch matched.
        BrowserPreferences.getInstance().syncFromPreferences(sharedpreferences);
    }
}
