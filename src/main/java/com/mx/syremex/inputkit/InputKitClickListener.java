/*
 * Forwards a click on an input-kit button to the kit's browser activity, passing the mode id fixed
 * at construction; until an activity is set, clicks do nothing.
 */
package com.mx.syremex.inputkit;

import android.view.View;

final class InputKitClickListener implements View.OnClickListener {
    final MxInputKit kit;
    final int modeId;

    InputKitClickListener(final MxInputKit kit, final int modeId) {
        this.kit = kit;
        this.modeId = modeId;
    }

    @Override
    public final void onClick(final View view) {
        if (kit.browserActivity != null) {
            kit.browserActivity.updateAddressButtonsState(modeId);
        }
    }
}
