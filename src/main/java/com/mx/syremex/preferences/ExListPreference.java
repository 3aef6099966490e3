/*
 * List preference with a custom single-choice dialog. Each time the dialog opens, it finds the
 * index of the current value and builds a radio list from the entries. Row clicks go to a
 * ListItemClickListener, and the layout's OK button goes to a DialogDismissListener. The stock
 * title and buttons are cleared so only the layout's own show.
 */
package com.mx.syremex.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.syremex.R;

public class ExListPreference extends ListPreference {

    /**
     * -1 means no entry matches the current value; findIndexOfValue also returns -1 when the value
     * is null or absent.
     */
    int selectedIndex = -1;
    
    public ExListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        String debugInfo = "ExListPreference getDepency=" + getDependency();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Recomputed on every dialog open so the selection follows the stored value.
        selectedIndex = findIndexOfValue(getValue());
        
        String debugInfo = "selectedIndex = " + selectedIndex + ";getKey=" + getKey() + ";getValue=" + getValue();
    	
    	View view = LayoutInflater.from(getContext()).inflate(R.layout.exlistpref_layout, null);
    	
        TextView titleView = (TextView)view.findViewById(R.id.list_title);
        titleView.setText(getDialogTitle());

        ListView listView = (ListView) view.findViewById(android.R.id.list);
        // The adapter gets this preference as well as the entry labels, so it can reach the
        // preference's state.
        RadioListAdapter adapter = new RadioListAdapter(this, getContext(), getEntries());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener(this, adapter));
        
        builder.setNegativeButton(null, null);
        // Removing the stock buttons leaves the layout's OK button as the way to close the dialog.
        builder.setPositiveButton(null, null);
        
        builder.setTitle(null);
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        
        view.findViewById(R.id.list_okBtn).setOnClickListener(new DialogDismissListener(this));
    }

    /**
     * Package-visible wrapper so helpers in this package can run the change listener, which is
     * protected on Preference; it returns whether the listener accepts the value.
     */
    final boolean notifyChange(Object value) {
        return callChangeListener(value);
    }
    
}
