/*
 * Shows cloud file entries in a list whose long-press menu offers a single delete item. Choosing
 * it opens a confirm dialog wired to ConfirmDeleteClickListener and CancelDeleteClickListener.
 * deleteCloudFile shows a progress dialog and starts a non-blocking delete whose result arrives in
 * DeleteFileCallback; errors reported right away by the start call close the dialog and show a
 * toast instead.
 */
package com.mx.syremex.download;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mx.syremex.cloud.disk.CloudDiskTransfer;
import com.mx.syremex.cloud.filesync.FileEntry;
import com.mx.syremex.widget.MxAlertDialog;
import com.mx.syremex.widget.MxProgressDialog;
import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxListView;
import com.mx.braretro.MxMenuItem;
import com.mx.braretro.MxMenuItemImpl;

public class CloudDownloadsListView extends MxListView {
    /**
     * Set only by the activity constructor or setActivity; the XML constructor leaves it null, and
     * the delete path needs it.
     */
    DownloadActivity activity;

    static void deleteCloudFile(CloudDownloadsListView view, FileEntry entry) {
        String title = view.getContext().getString(2131559032);
        String message = view.getContext().getString(2131559033);
        MxProgressDialog dialog = MxProgressDialog.show2(view.activity, title, message, false);
        DeleteFileCallback callback = new DeleteFileCallback(view, dialog);
        // A return of 0 means the request was started, and the dialog is left showing for the
        // callback's result.
        int result = CloudDiskTransfer.getInstance().deleteFileNonblock(entry.filePath, callback, view);
        // -39 gets its own toast; any other non-zero code shows the same failure string the
        // callback uses on error.
        if (result == -39) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(view.activity, 2131559044, Toast.LENGTH_SHORT).show();
        } else if (result != 0) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(view.activity, 2131559043, Toast.LENGTH_SHORT).show();
        }
    }

    public CloudDownloadsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListView();
    }

    public CloudDownloadsListView(DownloadActivity activity) {
        super(activity);
        this.activity = activity;
        setupListView();
    }

    public final void setActivity(DownloadActivity activity) {
        this.activity = activity;
    }

    /**
     * The cache hint is transparent, the scroll bars are outside overlays, and the list fills the
     * width with wrap-content height and weight 1.
     */
    private void setupListView() {
        setCacheColorHint(Color.TRANSPARENT);
        setDividerHeight(0);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        setOnItemClickListener(new CloudDownloadsItemClickListener(this));
    }

    @Override
    public void onMxMenuItemClick(MxMenuItem menuItem, ContextMenu.ContextMenuInfo menuInfo) {
        // menuInfo must be an AdapterContextMenuInfo; its position picks the entry from the
        // adapter.
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        FileEntry fileEntry = (FileEntry) getAdapter().getItem(adapterMenuInfo.position);
        switch (menuItem.getId()) {
            // 32776 is the id given to the delete item in onCreateMxContextMenu; other ids do
            // nothing.
            case 32776:
                new MxAlertDialog.Builder(getContext()).setTitle(2131559032).setPositiveButton(2131558681, new ConfirmDeleteClickListener(this, fileEntry)).setNegativeButton(2131558682, new CancelDeleteClickListener(this)).create().show();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateMxContextMenu(MenuPopup menuPopup, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // each entry: icon, item id, title
        int[][] items = {{2130837665, 32776, 2131558994}};

        for (int i = 0; i < items.length; i++)
            menuPopup.addItem(((MxMenuItemImpl) menuPopup.createItem()).setup(items[i][2], items[i][0], items[i][1]));
        return true;
    }
}
