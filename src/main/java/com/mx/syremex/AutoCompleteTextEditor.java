package com.mx.syremex;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

/**
 * The address input: an AutoCompleteTextView whose dropdown follows the focus and the text.
 */
public class AutoCompleteTextEditor extends AutoCompleteTextView {
    ActionMode actionMode;

    public AutoCompleteTextEditor(Context context) {
        super(context);
        init();
    }

    public AutoCompleteTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteTextEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnLongClickListener(new AutoCompleteLongClickListener(this));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        actionMode = super.startActionMode(new EditorActionModeCallback(this, callback));
        return actionMode;
    }

    /**
     * With focus and text the suggestions are queried again and shown; otherwise the dropdown
     * closes and a pending query is dropped.
     */
    public void refreshDropDown() {
        if (isFocused() && !TextUtils.isEmpty(getText())) {
            performFiltering(getText(), 0);
            showDropDown();
        } else {
            dismissDropDown();
            ListAdapter adapter = getAdapter();
            if (adapter instanceof SearchSuggestAdapter) {
                ((SearchSuggestAdapter) adapter).cancelPendingQuery();
            }
        }
    }
}
