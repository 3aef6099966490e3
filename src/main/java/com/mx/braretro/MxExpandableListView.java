package com.mx.braretro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose long press opens a MenuPopup filled by the context menu listener.
 */
public class MxExpandableListView extends ExpandableListView {
    private MxContextMenuListener contextMenuListener;

    public MxExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(new ExpandableListLongClickListener(this));
    }

    public void setContextMenuListener(MxContextMenuListener listener) {
        contextMenuListener = listener;
    }

    @Override
    public boolean showContextMenu() {
        return ContextMenuPopup.show(this, contextMenuListener, getContextMenuInfo());
    }

    // A long-pressed row reaches the window's context menu, which asks this view to fill it.
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        showContextMenu();
    }
}
