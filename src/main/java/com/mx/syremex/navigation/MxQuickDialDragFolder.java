/*
 * Shows one folder's items over the grid, in a DragWorkspace of its own, and lets the folder's
 * name be edited. setDragLayer must come before setup, which wires the name field, delete button
 * and workspace to that layer. open takes the folder's grid cell, fills in the name, loads the
 * items by row id in the background and fades in. close fades out or hides at once, then shows the
 * cell again. Renames are saved in the background through scheduleRename, with folderIcon as the
 * folder being shown.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mx.braretro.BackgroundExecutor;
import com.mx.syremex.R;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

/**
 * An open folder over the grid: its name (editable) and its items on a grid of their own.
 */
public class MxQuickDialDragFolder extends FrameLayout {
    MxQuickDialDragLayer dragLayer;
    View folderIcon;
    EditText nameEdit;
    /**
     * Kept in a field so open can detach it while it sets the text.
     */
    TextWatcher nameWatcher = new FolderTextWatcher(this);
    private DragWorkspace workspace;
    private View menuView;
    private boolean animating;

    public MxQuickDialDragFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setDragLayer(MxQuickDialDragLayer layer) {
        dragLayer = layer;
    }

    /**
     * Each listener and callback set here is the drag layer as it is at this point, so
     * setDragLayer has to come first.
     */
    public final void setup() {
        menuView = findViewById(R.id.quickdial_folder_menu);
        nameEdit = (EditText) findViewById(R.id.quickdial_folder_name);
        nameEdit.addTextChangedListener(nameWatcher);
        nameEdit.setOnEditorActionListener(new FolderEditorActionListener(this));
        nameEdit.setOnKeyListener(new FolderEnterKeyListener(this));
        findViewById(R.id.quickdial_folder_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dragLayer.onFolderDelete();
            }
        });
        workspace = (DragWorkspace) findViewById(R.id.quickdial_folder_workspace);
        workspace.setDropCallback(dragLayer);
        workspace.setOnLongClickListener(dragLayer);
        workspace.setOnItemActionListener(dragLayer);
        workspace.getCellLayout().setItemListener(dragLayer);
        workspace.getCellLayout().setWorkspace(workspace);
    }

    public final void open(View folderItem) {
        folderIcon = folderItem;
        QuickDialItemData data = (QuickDialItemData) folderItem.getTag();
        // The watcher is taken off while the stored title is put in, so filling the field does not
        // count as typing a new name.
        nameEdit.removeTextChangedListener(nameWatcher);
        nameEdit.setText(data.title);
        nameEdit.addTextChangedListener(nameWatcher);
        // Old cells are cleared at once, so the last folder's items do not show while the new ones
        // load.
        workspace.getCellLayout().removeAllViews();
        BackgroundExecutor.getInstance().execute(new FolderLoadRunnable(this, data.rowId));
        // The folder's own cell stays hidden while the folder is open; close makes it visible
        // again.
        folderItem.setVisibility(View.INVISIBLE);
        // Set before the fade starts; onOpened clears it.
        animating = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.addListener(new FolderOpenAnimatorListener(this));
        animator.start();
        // An untitled folder gets its name field focused after the current layout pass, through a
        // posted runnable.
        if (data.title == null || data.title.length() == 0) {
            post(new FolderFocusRunnable(this));
        }
    }

    public final void close(boolean animate) {
        // Once the folder is no longer visible, a further close does nothing.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // Editing ends and the keyboard goes away before either kind of close.
        resetEditable(null);
        if (animate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            animator.addListener(new FolderCloseAnimatorListener(this));
            animator.start();
        } else {
            // The non-animated path hides the folder, tells the layer and restores the cell
            // straight away. folderIcon is null only if no folder has been opened.
            setVisibility(View.GONE);
            dragLayer.onFolderClosed();
            if (folderIcon != null) {
                folderIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    // Done or Enter in the name field.
    final void closeFolder(View folderIcon) {
        // The folderIcon argument is not used; this always closes with animation.
        close(true);
    }

    public final DragWorkspace getWorkspace() {
        return workspace;
    }

    // True while the folder is still opening.
    public final boolean isInactive() {
        return animating;
    }

    final void onOpened() {
        animating = false;
    }

    public final View getMenuView() {
        return menuView;
    }

    public final boolean isEditable() {
        return nameEdit.hasFocus();
    }

    // Ends editing the name.
    public final void resetEditable(View view) {
        // The view argument is not used. Focus leaves the name field and the soft keyboard is
        // hidden for that field's window.
        nameEdit.clearFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    public final void refreshItems() {
        // There is nothing to reload until a folder has been opened.
        if (folderIcon != null) {
            BackgroundExecutor.getInstance().execute(
                    new FolderLoadRunnable(this, ((QuickDialItemData) folderIcon.getTag()).rowId));
        }
    }

    public final void setItems(List<QuickDialItemData> items) {
        DragCellLayout cells = workspace.getCellLayout();
        cells.removeAllViews();
        int columns = QuickDialConfig.getInstance().getPortraitColumnCount();
        // Rows are rounded up: 7 items in 4 columns give (7 + 3) / 4 = 2 rows, and no items give 0
        // rows.
        cells.setGridSize(columns, (items.size() + columns - 1) / columns);
        for (int i = 0; i < items.size(); i++) {
            View item = dragLayer.createItemView(cells, items.get(i), workspace);
            // Cells follow list order: the cell layout maps index i to its column and row.
            int[] cell = cells.getCellPosition(i);
            workspace.addItem(item, cell[0], cell[1]);
            item.setOnClickListener(dragLayer);
        }
    }

    // Saves the typed name as the folder's title.
    final void scheduleRename() {
        String title = nameEdit.getText().toString();
        // Nothing is saved when no folder is open, or when the field still holds the rename hint
        // text.
        if (folderIcon == null || title.equals(getResources().getString(R.string.tip_move_qd_dragger_rename))) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new FolderIconCheckRunnable(this,
                (QuickDialItemData) folderIcon.getTag(), title, (MxQuickItemView) folderIcon));
    }
}
