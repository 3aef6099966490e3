package com.mx.syremex.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.tencent.mm.sdk.platformtools.c;

/**
 * Toggles the check mark in the clicked row, then forwards the position to the builder's item
 * listener.
 */
final class DialogItemClickListener implements AdapterView.OnItemClickListener {

    DialogItemClickListener(MxAlertDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        c.b("test_check", "onItemClick————position:" + i);
        // The row is taken from the adapter view's children by the clicked position.
        View v = adapterView.getChildAt(i).findViewById(2131493178);
        if (v instanceof CheckedTextView) {
            CheckedTextView checkedTextView = ((CheckedTextView) v);
            if (checkedTextView != null) {
                if (checkedTextView.isChecked()) {
                    checkedTextView.setChecked(false);
                } else {
                    checkedTextView.setChecked(true);
                }
            }
        }
        // Called whether or not the row holds a CheckedTextView.
        builder.listItems.getOnClickListener().onClick(dialog, i);
    }

    final MxAlertDialog.Builder builder;
    final Dialog dialog;
}
