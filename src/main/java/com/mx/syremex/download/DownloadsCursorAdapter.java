/*
 * Binds rows of the downloads table to list items and picks one status line per row from its
 * status and control columns. Because the adapter registers a content observer, every provider
 * notification reaches onContentChanged. Progress is shown as a whole percentage, and rows whose
 * size is unknown stay at 0.
 */
package com.mx.syremex.download;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mx.syremex.R;

/**
 * One row per download: title, progress and a status line; the row's menu button opens the
 * list's context menu for that row.
 */
public class DownloadsCursorAdapter extends CursorAdapter {

    private final DownloadActivity activity;

    public DownloadsCursorAdapter(DownloadActivity activity, Cursor cursor) {
        // FLAG_REGISTER_CONTENT_OBSERVER links the cursor's change notifications, fired by every
        // provider write, to onContentChanged.
        super(activity, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
        this.activity = activity;
    }

    /** A row changed (progress, pause, resume, finish): the open screen shows it at once. */
    @Override
    protected void onContentChanged() {
        // super is not called, so the adapter does not requery its own cursor; refreshing is left
        // to the activity.
        activity.refreshIfVisible();
    }

    public static int getErrorMessage(int status) {
        // 492 maps to no space and 495 maps to the network message, the status DownloadService
        // writes once retries run out; any other code, such as 404, gets the generic failure text.
        if (status == 492) {
            return R.string.download_error_no_space;
        }
        return status == 495 ? R.string.download_error_network : R.string.download_error_failed;
    }

    @Override
    public View newView(Context context, Cursor cursor, final ViewGroup parent) {
        // Views are looked up once per inflated row and kept in a holder tag, so bindView can
        // reuse recycled rows without searching again.
        final View row = LayoutInflater.from(context).inflate(R.layout.download_list_item, parent, false);
        DownloadItemHolder holder = new DownloadItemHolder();
        holder.titleView = (TextView) row.findViewById(R.id.download_title);
        holder.statusView = (TextView) row.findViewById(R.id.download_status);
        holder.progressBar = (ProgressBar) row.findViewById(R.id.download_progress);
        holder.menuButton = (ImageButton) row.findViewById(R.id.download_menu);
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).showContextMenuForChild(row);
            }
        });
        row.setTag(holder);
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        DownloadItemHolder holder = (DownloadItemHolder) view.getTag();
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        holder.titleView.setText(TextUtils.isEmpty(title) ? context.getString(R.string.unknow_file_name) : title);
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        long current = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
        long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
        // A row counts as paused when control is 1 even if its status is still 192, so a pause
        // shows before DownloadService notices it.
        boolean paused = cursor.getInt(cursor.getColumnIndexOrThrow("control")) == 1 || DownloadStatus.isStatusPaused(status);
        String text;
        // The order matters: a finished or failed status wins over a control flag of 1, and
        // cancelled (194) wins over paused. Any status left over, including 1990 uploading and
        // 1992 upload pending, falls through to the progress text.
        if (DownloadStatus.isStatusSuccess(status) || DownloadStatus.isStatusUploadSuccess(status)) {
            text = context.getString(R.string.download_completed);
        } else if (DownloadStatus.isStatusError(status)) {
            text = context.getString(getErrorMessage(status));
        } else if (DownloadStatus.isStopped(status)) {
            text = context.getString(R.string.download_menu_cancel);
        } else if (paused || DownloadStatus.isStatusUploadPaused(status)) {
            text = context.getString(R.string.download_paused);
        } else {
            long speed = cursor.getLong(cursor.getColumnIndexOrThrow("last_second_total_bytes"));
            text = context.getString(R.string.download_progress_text, Formatter.formatFileSize(context, current),
                    total > 0 ? Formatter.formatFileSize(context, total) : "?", Formatter.formatFileSize(context, speed));
        }
        holder.statusView.setText(text);
        // Example: 50 of 200 bytes gives 25. The product is taken in long before dividing, and an
        // unknown total (-1) shows 0.
        holder.progressBar.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
    }
}
