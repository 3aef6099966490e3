/*
 * Adapter for the device list of the cloud send screen; it draws each DeviceObject in a row whose
 * views are cached in a DeviceViewHolder and reused. Rows are styled by deviceType: the cloud row
 * and the loading placeholder use the cloud colour, and other devices get their own icon plus an
 * offline colour when they are neither online nor in LAN. updateOnlineState changes a device's LAN
 * flag in place and calls notifyDataSetChanged, which re-runs getView and so re-applies that
 * colour choice.
 */
package com.mx.syremex.cloud;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.syremex.R;

final class DeviceListAdapter extends ArrayAdapter<DeviceObject> {

    public DeviceListAdapter(MxCloudSendActivity mxCloudSendActivity, Context context) {
        super(context, 0);
        activity = mxCloudSendActivity;
    }

    /**
     * Sets the LAN flag on the first item with this device id and refreshes the list; with no
     * match nothing changes. deviceId must not be null, since deviceId.equals is called on it.
     */
    public final void updateOnlineState(String deviceId, boolean inMessLan) {
        int i = 0;
        do {
            DeviceObject data;
            if (i >= getCount()) {
                break;
            }
            data = getItem(i);
            if (deviceId.equals(data.deviceId)) {
                data.setInLan(inMessLan);
                notifyDataSetChanged();
                break;
            }else{
                i++;
            }
        } while (true);
        return;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        DeviceViewHolder holder;
        DeviceObject device;
        // A new row is inflated once and its views are cached in a holder stored as the tag;
        // recycled rows reuse that holder, so every per-item setting below must be applied again
        // on each bind.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.cloud_device_item, null);
            holder = new DeviceViewHolder(this);
            holder.nameView = (TextView)view.findViewById(R.id.nameView);
            holder.statusView = (TextView)view.findViewById(R.id.status);
            holder.statusView.setVisibility(View.GONE);
            holder.loadingContainer = (LinearLayout)view.findViewById(R.id.loadingContainer);
            holder.loadingContainer.setVisibility(View.GONE);
            holder.iconView = (ImageView)view.findViewById(R.id.iconView);
            holder.iconView.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            holder = (DeviceViewHolder)view.getTag();
        }
        device = getItem(i);
        // Icon visibility is reset here because a recycled placeholder row may have left it
        // INVISIBLE.
        holder.iconView.setVisibility(View.VISIBLE);
        if (device.deviceType.equals("device/cloud")) {
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.cloud_devicelist_cloudcolor));
            holder.iconView.setImageResource(R.drawable.cloud_icon);
        } else if (device.deviceType.equals("device/load")) {
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.cloud_devicelist_cloudcolor));
            // A drawable is fetched on each bind of the placeholder; it animates and shows only
            // when the placeholder's id is "loading", and otherwise it is stopped and hidden.
            android.graphics.drawable.AnimationDrawable animationdrawable = (AnimationDrawable)activity.getResources().getDrawable(R.drawable.loading_animation);
            holder.iconView.setImageDrawable(animationdrawable);
            if ("loading".equals(device.deviceId)) {
               animationdrawable.start();
               holder.iconView.setVisibility(View.VISIBLE);
            } else {
               animationdrawable.stop();
               holder.iconView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.iconView.setImageResource(device.iconResId);
            String s = "getView: name: " + device.deviceName + " isOnline: " + device.online + " isInLan: " + device.inLan;
            // Example: online false with inLan true still gets the normal colour; only both false
            // gives the offline colour.
            if (!device.online && !device.inLan) {
                holder.nameView.setTextColor(activity.getResources().getColor(R.color.cloud_devicelist_text_color_offline));
            } else {
                holder.nameView.setTextColor(activity.getResources().getColor(R.color.cloud_devicelist_cloudcolor));
            }
        }
        holder.nameView.setText(device.deviceName);
        // With exactly one item in the list, the row shows the loading status text and container.
        if (getCount() == 1) {
            holder.statusView.setText(R.string.device_status_loading);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.loadingContainer.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
            holder.loadingContainer.setVisibility(View.GONE);
        }
        return view;
    }

    final MxCloudSendActivity activity;

}
