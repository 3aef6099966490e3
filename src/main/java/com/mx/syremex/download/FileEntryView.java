/*
 * Shows one cloud-disk file in a list row with its name, formatted size and modification time.
 * Tapping its menu button queues a download of that remote path to the device. bind must run
 * before a click, because onClick reads the entry it stores.
 */
package com.mx.syremex.download;

import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.syremex.R;
import com.mx.syremex.cloud.CloudTransferHelper;
import com.mx.syremex.cloud.filesync.FileEntry;

/**
 * A cloud-disk file: name, size and date; its button downloads the file to this device.
 */
final class FileEntryView extends LinearLayout implements View.OnClickListener {
    final FileEntryAdapter adapter;
    final DownloadActivity activity;
    private final TextView nameView;
    private final TextView infoView;
    private FileEntry entry;

    FileEntryView(FileEntryAdapter adapter, DownloadActivity activity) {
        super(activity);
        this.adapter = adapter;
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.cloud_file_item, this, true);
        nameView = (TextView) findViewById(R.id.file_name);
        infoView = (TextView) findViewById(R.id.file_info);
        findViewById(R.id.download_menu).setOnClickListener(this);
    }

    void bind(FileEntry entry) {
        this.entry = entry;
        // Only the part after the last '/' is shown; "/docs/a.pdf" gives "a.pdf", and a path
        // without '/' is shown whole.
        nameView.setText(entry.filePath.substring(entry.filePath.lastIndexOf('/') + 1));
        infoView.setText(Formatter.formatFileSize(activity, entry.fileSize) + "  "
                + DateFormat.format("yyyy-MM-dd kk:mm", entry.lastModifyTime));
    }

    @Override
    public void onClick(View v) {
        // The displayed name is passed on as the local name; the toast appears only when
        // addCloudDiskDownload returns 0.
        if (CloudTransferHelper.addCloudDiskDownload(activity, entry.fileSize, nameView.getText().toString(), entry.filePath) == 0) {
            Toast.makeText(activity, R.string.download_started, Toast.LENGTH_SHORT).show();
        }
    }
}
