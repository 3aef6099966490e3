/*
 * Dialog listener for choosing a user agent. It stores the chosen agent name under ua_type,
 * dismisses the dialog, resyncs the preference singleton from the activity's shared preferences,
 * then flushes analytics.
 */
package com.mx.syremex;

import android.content.DialogInterface;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.AnalyticsTracker;

final class UserAgentClickListener implements DialogInterface.OnClickListener {
    final String[] uaNames;
    final String[] urlTypes;
    final MxBrowserActivity activity;
    
    UserAgentClickListener(MxBrowserActivity activity, String[] uaNames, String[] urlTypes) {
        this.activity = activity;
        this.uaNames = uaNames;
        this.urlTypes = urlTypes;
    }    
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // uaNames and urlTypes are indexed by the same dialog position, so both arrays need an
        // entry for every choice.
        BrowserPreferences.getInstance().putString("ua_type", uaNames[which]);
        dialog.dismiss();
        
        BrowserPreferences.getInstance().syncFromPreferences(activity.getMxSharedPreferences());
        
        // A failure here, such as no active page or an active view that is not a BrowserPage, is
        // printed and does not undo the stored setting.
        try {
            BrowserPage tab = (BrowserPage) activity.getViewManager().getActiveView();
            
            String tabUrl = null;           
            String category = null;
            
            tabUrl = tab.getUrl();
            AnalyticsTracker.getInstance();
            category = "UA=" + urlTypes[which] + ";URL=" + tabUrl;
            AnalyticsTracker.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
