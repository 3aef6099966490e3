package com.mx.syremex.multiplesdk;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mx.account.AccountHelper;
import com.mx.syremex.R;
import com.mx.syremex.cloud.CloudTransferHelper;

final class CloudGateCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MxWebClientView clientView;
    final CheckBox checkBox;

    CloudGateCheckListener(final MxWebClientView clientView,
            final CheckBox checkBox) {
        this.clientView = clientView;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        // A guest who ticks the box is asked to log in and the box is cleared again; the uncheck
        // calls this listener again with false, which does nothing.
        if (isChecked) {
            AccountHelper.refresh();
            boolean isGuest = AccountHelper.isGuest();
            if (isGuest == true) {
                CloudTransferHelper.showConfirmDialog(clientView.getActivity(), R.string.dialog_cloudgate_hint, R.string.dialog_cloudgate_msg);
                checkBox.setChecked(false);
            }
        }
    }
}
