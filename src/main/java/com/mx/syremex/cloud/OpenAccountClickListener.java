/*
 * Dialog button handler that starts AccountActivity from the activity it was given and then closes
 * the dialog, whichever button was pressed.
 */
package com.mx.syremex.cloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.mx.syremex.account.AccountActivity;

final class OpenAccountClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    OpenAccountClickListener(Activity accountActivity) {
        this.activity = accountActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startActivity(new Intent(this.activity, AccountActivity.class));
        dialog.dismiss();
    }
}
