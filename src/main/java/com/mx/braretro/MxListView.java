package com.mx.braretro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose long press opens a MenuPopup filled by onCreateMxContextMenu.
 */
public class MxListView extends ListView implements MxContextMenuListener {

    public MxListView(Context context) {
        super(context);
        setOnLongClickListener(new ListViewLongClickListener(this));
    }

    public MxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(new ListViewLongClickListener(this));
    }

    @Override
    public boolean showContextMenu() {
        return ContextMenuPopup.show(this, this, getContextMenuInfo());
    }

    // A long-pressed row reaches the window's context menu, which asks this view to fill it.
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        showContextMenu();
    }

    @Override
    public boolean onCreateMxContextMenu(MenuPopup popup, View view, ContextMenu.ContextMenuInfo info) {
        return false;
    }

    @Override
    public void onMxMenuItemClick(MxMenuItem item, ContextMenu.ContextMenuInfo info) {
    }
}
