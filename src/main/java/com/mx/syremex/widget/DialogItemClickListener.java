/*
 * Handles a row click in an MxAlertDialog list. It flips the checked state of the row's
 * CheckedTextView when the row is on screen and has one, then passes the dialog and position to
 * the listener held in the builder's listItems.
 */
package com.mx.syremex.widget;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;


final class DialogItemClickListener implements AdapterView.OnItemClickListener {

    DialogItemClickListener(MxAlertDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.d("test_check", "onItemClick————position:" + position);
        // The row is taken from the adapter view's visible children by the clicked position.
        View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
        View v = row == null ? null : row.findViewById(2131493178);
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
        // The listener runs even when no checkbox was toggled.
        builder.listItems.getListener().onClick(dialog, position);
    }

    final MxAlertDialog.Builder builder;
    final Dialog dialog;
}
