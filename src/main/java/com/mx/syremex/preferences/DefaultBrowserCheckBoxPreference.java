/*
 * Checkbox that either gives up or asks for the default-browser role. When the app is already the
 * default, a click toggles the box and clears this package's preferred activities. Otherwise it
 * opens the system chooser on the start page so the user can pick a browser, and the checkbox
 * state is left unchanged.
 */
package com.mx.syremex.preferences;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.widget.Toast;

import com.mx.syremex.R;
import com.mx.syremex.util.AppUtils;

public class DefaultBrowserCheckBoxPreference extends CheckBoxPreference {
	
	/**
	 * Context from the constructor; it is used for the default check, package manager, resources
	 * and toasts.
	 */
	private Context context; 
	public DefaultBrowserCheckBoxPreference(Context context) {
		super(context);
		this.context = context; 
	}
	
	public DefaultBrowserCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context; 
	}

	@Override
	protected void onClick() {
		if (AppUtils.isDefaultBrowser(context)) {
			// The box is toggled before the preferred activities are cleared, so its new state is
			// saved even though the role is given up right after.
			super.onClick(); 
			context.getPackageManager().clearPackagePreferredActivities(context.getPackageName());
		} else {
			// Let the system chooser pick the default browser
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// A browsable view intent for the start page URL makes the chooser list installed
			// browsers.
			intent.setData(Uri.parse(context.getResources().getString(R.string.startPage)));
			// The component is pinned to the platform resolver activity so the chooser opens
			// instead of a previously chosen default.
			intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
			try {
				context.startActivity(intent);
				// The toast follows startActivity only when that call did not throw.
				Toast.makeText(context.getApplicationContext(), R.string.restore_browser, Toast.LENGTH_LONG).show();
			} catch (ActivityNotFoundException e) {
				// The system has no such resolver activity, so the user is told the default could
				// not be changed.
				Toast.makeText(context.getApplicationContext(), R.string.no_restore_browser, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}	
	}
}
