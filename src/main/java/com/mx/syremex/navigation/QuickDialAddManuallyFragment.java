/*
 * Builds the manual-entry form from a layout, prefilled from the activity's intent when it carries
 * "rowId". Saving hands the trimmed title and address to AddQuickDialTask on the background
 * executor, and handler holds an AddResultHandler for this fragment. Touches on the form go to
 * HideKeyboardOnTouchListener, which gets the fragment and, through it, inputView.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.mx.braretro.BackgroundExecutor;
import com.mx.syremex.R;

/**
 * Title and address typed in by hand; saving adds a quick dial, or updates row rowId in edit mode.
 */
public class QuickDialAddManuallyFragment extends Fragment {
    boolean editMode;
    long rowId;
    Handler handler = new AddResultHandler(this);
    View inputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.quick_dial_add_manually, container, false);
        final EditText titleEdit = (EditText) root.findViewById(R.id.quick_dial_add_title);
        final EditText urlEdit = (EditText) root.findViewById(R.id.quick_dial_add_url);
        inputView = titleEdit;
        Intent intent = getActivity().getIntent();
        editMode = intent.hasExtra("rowId");
        if (editMode) {
            // hasExtra is already true here, so -1 comes back only if the extra is not a long.
            rowId = intent.getLongExtra("rowId", -1);
            titleEdit.setText(intent.getStringExtra("title"));
            urlEdit.setText(intent.getStringExtra("url"));
        }
        root.findViewById(R.id.quick_dial_add_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlEdit.getText().toString().trim();
                // A blank or spaces-only address saves nothing; the title may be empty.
                if (!TextUtils.isEmpty(url)) {
                    // Both fields are read at tap time, so the latest input is what gets saved.
                    BackgroundExecutor.getInstance().execute(new AddQuickDialTask(QuickDialAddManuallyFragment.this,
                            titleEdit.getText().toString().trim(), url));
                }
            }
        });
        root.setOnTouchListener(new HideKeyboardOnTouchListener(this));
        return root;
    }

    static void showToast(Context context, int resId) {
        // With no context, as once the fragment is detached, no toast is shown and nothing fails.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
