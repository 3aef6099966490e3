/*
 * Caches the four views of one device row so recycled rows skip findViewById;
 * DeviceListAdapter.getView fills the fields.
 */
package com.mx.syremex.cloud;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DeviceViewHolder {

    DeviceViewHolder(DeviceListAdapter adapter){
        this.adapter = adapter;
    }

    ImageView iconView;
    LinearLayout loadingContainer;
    TextView nameView;
    TextView statusView;
    final DeviceListAdapter adapter;
}
