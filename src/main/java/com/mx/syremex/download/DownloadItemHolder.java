/*
 * Holds the views of one download list row, found once and reused.
 */
package com.mx.syremex.download;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

final class DownloadItemHolder {
    TextView titleView;
    TextView statusView;
    ProgressBar progressBar;
    ImageButton menuButton;
}
