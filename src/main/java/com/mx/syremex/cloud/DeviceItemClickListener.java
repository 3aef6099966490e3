/*
 * Handles a tap on the device list: it builds DsndParameters from the tapped row and the
 * activity's pending share, hands them to ResendManager and closes the activity. The cloud row
 * sends to the cloud disk, and any other row except the loading placeholder sends to a device.
 */
package com.mx.syremex.cloud;

import android.view.View;
import android.widget.AdapterView;

import com.mx.syremex.cloud.disk.CloudDiskTransfer;
import com.mx.syremex.cloud.resend.ResendManager;
import com.mx.syremex.cloud.resend.params.DsndParameters;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener {

    DeviceItemClickListener(MxCloudSendActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceObject item = (DeviceObject)activity.deviceAdapter.getItem(position);
        // A null item or the loading placeholder row is ignored, so the activity stays open.
        if (item == null || item.deviceType.equals("device/load")) {
            return;
        }
        // sending to a device rather than to the cloud disk
        boolean toDevice;
        if (item != null && !item.deviceType.equals("device/cloud")) {
            toDevice = true;
        } else {
            toDevice = false;
        }
        DeviceObject data = (DeviceObject)activity.deviceAdapter.getItem(position);
        (new StringBuilder("onItemClick position ")).append(position).append(";data = ").append(data.toString()).append("; mdata = ")
        .append(activity.data).append(";mType = ").append(activity.type).toString();

        DsndParameters params = new DsndParameters();
        params.destDeviceId = data.deviceId;
        params.type = activity.type;
        params.data = activity.data;
        // cloudSendAction is the inverse of toDevice, so it is true only for the device/cloud row.
        params.cloudSendAction = !toDevice;
        params.canReadFromCache = activity.extraInfo;
        params.screenName = MxCloudSendActivity.buildScreenName(activity.data, activity.type);
        params.currentUrl = activity.sourceInfo;
        params.localPath2 = activity.fileInfo;
        // A device send gets a unique server path from MxDataTransfer, while a cloud send derives
        // its path from the screen name built above.
        if(toDevice){
            params.serverPath = MxDataTransfer.getInstance().buildUniquePath();
        }else{
            params.serverPath = CloudDiskTransfer.genServerPath(params.screenName);
        }
        params.uri = activity.originInfo;
        // extraFlag carries the row's LAN flag, which DeviceListAdapter.updateOnlineState may have
        // changed.
        params.extraFlag = item.inLan;
        ResendManager resendManager = ResendManager.getInstance();
        activity.getNotifyHandler();
        resendManager.send(params);
        String logInfo = "params=" + params.toString();
        // The activity is closed right after the parameters are handed to ResendManager.
        activity.finish();

    }

    final MxCloudSendActivity activity;


}
