/*
 * Opens a single-choice dialog of the global encodings when the bound view is clicked, with the
 * current auto-fill type preselected. A pick is handled by EncodingChoiceClickListener, which
 * reads this object's activity field to store the choice.
 */
package com.mx.syremex.multiplesdk;

import android.content.res.Resources;
import android.preference.PreferenceActivity;
import android.view.View;

import com.mx.syremex.R;
import com.mx.syremex.autofill.AutoFill;
import com.mx.syremex.statistics.StatisticsManager;
import com.mx.syremex.widget.MxAlertDialog;

final class EncodingChooserClickListener implements View.OnClickListener{
    final SettingsPreferenceHandler encodingManager;
    final PreferenceActivity activity;

     EncodingChooserClickListener (SettingsPreferenceHandler encodingManager,PreferenceActivity activity) {
        this.encodingManager = encodingManager;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Resources resources =activity.getResources();
        String[] items =resources.getStringArray(R.array.global_encodings);

        // The auto-fill type is used directly as the preselected row index into items.
        int checked = AutoFill.getInstance().getAutoFillType();

        // The button press is recorded before the dialog is built and shown.
        StatisticsManager.getInstance().collectUiButton(23, 3);
        new MxAlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.clientview_encoding_title))
            .setSingleChoiceItems(items, checked, new EncodingChoiceClickListener(this))
            .create()
            .show();
    }
}
