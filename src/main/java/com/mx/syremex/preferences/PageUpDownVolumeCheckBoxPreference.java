/*
 * Checkbox for volume-key paging that clears the "first_use_volume" flag on any click, then flips
 * its own checked state.
 */
package com.mx.syremex.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class PageUpDownVolumeCheckBoxPreference extends CheckBoxPreference {
	
	private Context context; 
	public PageUpDownVolumeCheckBoxPreference(Context context) {
		super(context);
		this.context = context; 
	}
	
	public PageUpDownVolumeCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context; 
	}

	@Override
	protected void onClick() {
		// The flag is cleared both in the in-memory field and in storage, so the two agree.
		BrowserPreferences.getInstance().firstUseVolume = false;
		BrowserPreferences.getInstance().putBoolean("first_use_volume", false);
		
		// Toggles directly instead of calling super.onClick, so any OnPreferenceChangeListener is
		// not consulted before the value is saved.
		setChecked(!isChecked());
		
	}
}
