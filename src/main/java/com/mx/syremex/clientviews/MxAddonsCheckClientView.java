/*
 * Works as the add-ons list client view, but shows a loading toast from a string resource before
 * handing each load to the parent class.
 */
package com.mx.syremex.clientviews;

import com.mx.syremex.R;
import com.mx.syremex.TabEventListener;
import com.mx.syremex.addons.MxAddonsListClientView;
import com.mx.braretro.MxActivity;

public class MxAddonsCheckClientView extends MxAddonsListClientView {

	public MxAddonsCheckClientView(MxActivity activity, TabEventListener tabEventListener) {
		super(activity,tabEventListener);
	}
	
	@Override
	protected void doLoadUrl(String url) {
		showToastMessage(getActivity().getString(R.string.loading_by_fixed_proxy));
		super.doLoadUrl(url);
	}
}
