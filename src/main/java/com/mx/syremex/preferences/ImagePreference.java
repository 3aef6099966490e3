/*
 * Preference row that uses its own layout and shows a single icon. Each bind sets the icon and
 * makes the whole row clickable through an ImagePreferenceClickForwarder built with this
 * preference. Callers set the click handler with setClickListener.
 */
package com.mx.syremex.preferences;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;

import com.mx.syremex.R;

/**
 * 仅仅显示一个图片的Preference
 * 
 */
public class ImagePreference extends Preference {
    private ImageView iconView;
	/**
	 * Package-visible handler; it stays null until setClickListener is called.
	 */
	View.OnClickListener clickListener;
    /**
     * Icon shown on every bind; this class has no setter for it, so it always shows this drawable.
     */
    private int iconResource = R.drawable.more_apps_email_btn_n;
    
    public ImagePreference(Context context) {
        super(context);
        setLayoutResource(R.layout.more_app_listitem_background);
    }
    
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        iconView = (ImageView) view.findViewById(R.id.app_icon);
        iconView.setImageResource(iconResource); 
        view.setClickable(true);
        // A new forwarder is attached on each bind, so recycled row views never keep an earlier
        // preference.
        view.setOnClickListener(new ImagePreferenceClickForwarder(this));
    }

	public final void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
