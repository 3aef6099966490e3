/*
 * Takes the item and its context from the launching intent, shows a device list and a recipient
 * list, and on the send command packs the recipients and the item into UsndParameters for
 * ResendManager. The device list is rebuilt by loadDevices at setup and again whenever the
 * "com.mx.syremex.dmgt.finish" broadcast reports success. Each listed device is pinged over the
 * LAN, and its row is marked online or offline on the UI thread. The broadcast listener is
 * registered in onCreateMxActivity and removed in onMxDestroy, so these two calls must stay
 * paired.
 */
package com.mx.syremex.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.MenuView;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.common.UrlUtils;
import com.mx.syremex.R;
import com.mx.syremex.cloud.filesync.SimpleFileSyncCallback;
import com.mx.syremex.cloud.resend.ResendManager;
import com.mx.syremex.cloud.resend.params.UsndParameters;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Sends a link, image or file (extras "cloud.data_type", "cloud.data_content") to one of the
 * user's devices, to the cloud disk, or to other users. Action "show_ui_for_only_lan" lists only
 * the devices found in the LAN.
 */
public class MxCloudSendActivity extends MxActivity implements ActionReceiver {
    static final String TAG = "MxCloudSendActivity";
    DeviceListAdapter deviceAdapter;
    /**
     * Package-private so the listener classes built in setupUI can reach it; RecipientInputWatcher
     * reads recipientAdapter and recipientInput directly.
     */
    RecipientAdapter recipientAdapter;
    EditText recipientInput;
    private EditText messageInput;
    /**
     * Copied from the intent in onCreateMxActivity and passed unchanged to UsndParameters on send:
     * extraInfo becomes canReadFromCache, sourceInfo currentUrl, fileInfo localPath and originInfo
     * uri.
     */
    String data;
    String type;
    boolean extraInfo;
    String sourceInfo;
    String fileInfo;
    String originInfo;
    /**
     * When true, the share panel is hidden and no cloud disk row is added to the device list.
     */
    private boolean lanOnly;

    /**
     * Prepares sending for the signed-in user when the cloud starts.
     */
    static void initialize(Context context, String userId) {
        // Set here and again in onCreateMxActivity, so ResendManager holds a context whether or
        // not the send screen has been opened.
        ResendManager.getInstance().setContext(context);
        CloudDeviceManager.getInstance(context).requestRefresh(true);
    }

    /**
     * For files and images the name is the text after the last '/', so "/sdcard/a/b.jpg" gives
     * "b.jpg"; with no '/' lastIndexOf gives -1 and the whole string is kept. Other types keep
     * data as it is.
     */
    static String buildScreenName(String data, String type) {
        return "file".equals(type) || "image".equals(type) ? data.substring(data.lastIndexOf('/') + 1) : data;
    }

    /**
     * A valid account is lowercased with Locale.ENGLISH so the result does not depend on the
     * device locale; a phone number is kept as trimmed; anything else gives "", which marks the
     * input as rejected.
     */
    String normalizeRecipient(String recipient) {
        String text = recipient.trim();
        if (UrlUtils.isValidAccount(text)) {
            return text.toLowerCase(Locale.ENGLISH);
        }
        return UrlUtils.isPhoneNumber(text) ? text : "";
    }

    @Override
    protected void onCreateMxActivity(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Absent extras leave these fields null; read_from_cache defaults to false.
        data = intent.getStringExtra("cloud.data_content");
        type = intent.getStringExtra("cloud.data_type");
        extraInfo = intent.getBooleanExtra("cloud.read_from_cache", false);
        sourceInfo = intent.getStringExtra("current_url");
        fileInfo = intent.getStringExtra("local_path");
        originInfo = intent.getStringExtra("download.uri");
        lanOnly = "show_ui_for_only_lan".equals(intent.getAction());
        ResendManager.getInstance().setContext(this);
        // onReceiveAction receives this broadcast.
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.dmgt.finish", this);
    }

    @Override
    protected void setupUI() {
        MxClientView view = new MxClientView(this) {
        };
        View.inflate(this, R.layout.cloud_send, view);
        getViewManager().addView(view);
        deviceAdapter = new DeviceListAdapter(this, this);
        ListView devices = (ListView) view.findViewById(R.id.device_list);
        devices.setAdapter(deviceAdapter);
        devices.setOnItemClickListener(new DeviceItemClickListener(this));
        // Must run after deviceAdapter is set, because loadDevices fills it.
        loadDevices();
        recipientAdapter = new RecipientAdapter(this);
        ((ListView) view.findViewById(R.id.recipient_list)).setAdapter(recipientAdapter);
        recipientInput = (EditText) view.findViewById(R.id.recipient_input);
        // Recipients are committed while the user types and on the editor action; handleCommand
        // also commits any text still left in the field.
        recipientInput.addTextChangedListener(new RecipientInputWatcher(this));
        recipientInput.setOnEditorActionListener(new SendEditorActionListener(this));
        messageInput = (EditText) view.findViewById(R.id.message);
        // The send button is routed to handleCommand as command 1.
        bindClickEvent(R.id.send_button, view.findViewById(R.id.send_button), 1, this);
        view.findViewById(R.id.share_panel).setVisibility(lanOnly ? View.GONE : View.VISIBLE);
    }

    /**
     * Rows are added in this order: the cloud disk entry (not in LAN-only mode), one row per known
     * device, then a "loading" row if the last post did not succeed.
     */
    private void loadDevices() {
        deviceAdapter.clear();
        if (!lanOnly) {
            deviceAdapter.add(entry("device/cloud", "cloud", getString(R.string.cloud_disk_name)));
        }
        CloudDeviceManager manager = CloudDeviceManager.getInstance(this);
        // One callback serves every ping. Each device id is passed as the context and comes back
        // in on_return, which lets the callback find the matching row; a ret of 0 marks the row
        // online.
        SimpleFileSyncCallback pingCallback = new SimpleFileSyncCallback() {
            @Override
            public int on_return(String user_id, String appName, final String task_id, final int ret,
                    final Object context, byte[] data, int data_size) {
                // The adapter belongs to the UI, so the update is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        deviceAdapter.updateOnlineState((String) context, ret == 0);
                    }
                });
                return 0;
            }
        };
        for (DeviceObject device : manager.getDeviceList()) {
            deviceAdapter.add(device);
            FileSyncManager.getInstance().lsPing(device.deviceId, pingCallback, device.deviceId);
        }
        // This placeholder row stays until the finish broadcast reports success and
        // onReceiveAction rebuilds the list.
        if (!manager.isLastPostSucceeded()) {
            deviceAdapter.add(entry("device/load", "loading", getString(R.string.device_status_loading)));
        }
    }

    /**
     * Placeholder rows set only type, id and name; the types "device/cloud" and "device/load" set
     * them apart from real devices.
     */
    private static DeviceObject entry(String deviceType, String deviceId, String name) {
        DeviceObject device = new DeviceObject();
        device.deviceType = deviceType;
        device.deviceId = deviceId;
        device.deviceName = name;
        return device;
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        // A missing "success" extra counts as false, so the list is not reloaded.
        if (intent.getBooleanExtra("success", false)) {
            loadDevices();
        }
    }

    @Override
    public boolean handleCommand(int command, View view) {
        // Any command other than the send button goes to the superclass.
        if (command != 1) {
            return super.handleCommand(command, view);
        }
        // Commits text typed without a trailing separator, so it still counts as a recipient. The
        // field is cleared only if the adapter accepts the text.
        TitledUrl typed = new TitledUrl();
        typed.url = recipientInput.getText().toString().trim();
        if (typed.url.length() > 0 && recipientAdapter.addRecipient(typed)) {
            recipientInput.setText(null);
        }
        // With no recipients, the screen shows a toast, stays open, and reports the command as
        // handled.
        if (recipientAdapter.getCount() == 0) {
            Toast.makeText(this, R.string.invalid_address, Toast.LENGTH_SHORT).show();
            return true;
        }
        UsndParameters params = new UsndParameters();
        params.users = new ArrayList<String>();
        for (TitledUrl recipient : recipientAdapter.recipients) {
            params.users.add(recipient.url);
        }
        params.message = messageInput.getText().toString();
        params.data = data;
        params.type = type;
        params.screenName = buildScreenName(data, type);
        // Each send gets a new server path.
        params.serverPath = MxDataTransfer.getInstance().buildUniquePath();
        params.canReadFromCache = extraInfo;
        params.currentUrl = sourceInfo;
        params.localPath = fileInfo;
        params.uri = originInfo;
        ResendManager.getInstance().send(params);
        // The screen closes right after handing off; the result of the send is not awaited here.
        finish();
        return true;
    }

    /**
     * Left empty, so no main menu items are added.
     */
    @Override
    protected void initMainMenu(MenuView menu) {
    }

    @Override
    protected void onMxDestroy() {
        // Removed before super so it pairs with the registration in onCreateMxActivity.
        BroadcastRegistry.getInstance().unregisterListener(this);
        super.onMxDestroy();
    }
}
