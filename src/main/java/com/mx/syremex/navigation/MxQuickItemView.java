/*
 * Draws one quick-dial cell from views found after inflation: icon, title and delete badge. In
 * edit mode, set through setMode or setEditing, the badge shows only on deletable cells that are
 * not the add button. A badge tap reports the cell and its tag to the workspace's item action
 * listener. Folder thumbnail work runs on the background executor using the QuickDialItemData held
 * in the tag, and refreshFolderIcon goes through the handler. The setters must run before use: the
 * badge needs the workspace, and deleteFolder needs the drag layer.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.braretro.BackgroundExecutor;
import com.mx.syremex.R;

import java.util.List;

/**
 * One quick-dial cell: icon and title, a delete badge in edit mode, or the add button. A folder
 * shows a 2 x 2 picture of its first items, drawn once the cell has its size.
 */
public class MxQuickItemView extends FrameLayout implements DragTarget {
    View contentView;
    Handler handler = new ItemViewHandler(this);
    int itemWidth;
    int itemHeight;
    Rect[][] cellRects;
    MxQuickDialDragLayer dataStore;
    private ImageView iconView;
    private TextView titleView;
    private View deleteBadge;
    private DragLayerLayout dragLayer;
    private DragWorkspace workspace;
    private ViewClickListener viewClickListener;
    private ViewTapListener viewTapListener;
    private boolean deletable;
    private boolean addButton;
    private boolean folder;

    public MxQuickItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.qd_item_image);
        titleView = (TextView) findViewById(R.id.qd_item_title);
        deleteBadge = findViewById(R.id.qd_item_delete);
        // The icon serves as the content view.
        contentView = iconView;
        deleteBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs setWorkspace first; the listener gets this cell and its data, with no
                // second view.
                workspace.itemActionListener.onItemAction(MxQuickItemView.this, null, getTag());
            }
        });
    }

    public final void setDragLayer(DragLayerLayout layer) {
        dragLayer = layer;
    }

    public final void setItemHost(MxQuickDialDragLayer layer) {
        dataStore = layer;
    }

    public final void setViewClickListener(ViewClickListener listener) {
        viewClickListener = listener;
    }

    public final void setViewTapListener(ViewTapListener listener) {
        viewTapListener = listener;
    }

    public final void setWorkspace(DragWorkspace workspace) {
        this.workspace = workspace;
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void setIcon(Bitmap icon) {
        iconView.setImageBitmap(icon);
    }

    public final void setIcon(byte[] data) {
        // A null array clears the icon, and bytes that BitmapFactory cannot decode give null,
        // which clears it too.
        setIcon(data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    public final void setShowIcon(boolean show) {
        // INVISIBLE keeps the icon's space, so the title does not shift.
        iconView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public final void setAddButton(boolean addButton) {
        this.addButton = addButton;
    }

    public final boolean isAddButton() {
        return addButton;
    }

    public final void showAddIcon() {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(android.R.drawable.ic_input_add);
    }

    public final void setFolder(boolean folder) {
        this.folder = folder;
    }

    public final boolean isFolder() {
        return folder;
    }

    // Redraws the folder picture once the cell has been laid out (ItemViewHandler waits for it).
    public final void refreshFolderIcon() {
        if (folder) {
            // Cells that are not folders have no picture, so no message is sent.
            handler.sendEmptyMessage(0);
        }
    }

    final void updateThumbnail() {
        // Loads this folder's children off the UI thread, keyed by the item data in the tag.
        BackgroundExecutor.getInstance().execute(new LoadChildrenTask(this, (QuickDialItemData) getTag()));
    }

    final void showChildren(List<QuickDialItemData> children) {
        // Renders the picture from the given children off the UI thread; the tag must hold the
        // folder's QuickDialItemData.
        BackgroundExecutor.getInstance().execute(new RenderThumbnailTask(this, children, (QuickDialItemData) getTag()));
    }

    // The folder goes from the grid; its items go with it.
    public final void deleteFolder() {
        // The open folder closes with animation before the cell leaves the grid.
        dragLayer.closeFolder(true);
        dragLayer.removeItemFromGrid(this);
    }

    public final void setEditing(boolean editing) {
        // For example, editing on a deletable add button still hides the badge.
        deleteBadge.setVisibility(editing && deletable && !addButton ? View.VISIBLE : View.GONE);
    }

    public final void setMode(int mode) {
        // Only mode 100001 turns editing on; every other value turns it off.
        setEditing(mode == 100001);
    }

    // After a delete: the cell leaves the grid and the others close up.
    public final void onItemRemoved() {
        DragCellLayout cells = (DragCellLayout) getParent();
        // An already detached cell needs nothing done; otherwise the remaining cells are placed
        // again to fill the gap.
        if (cells != null) {
            cells.removeView(this);
            cells.placeChildren();
        }
    }
}
