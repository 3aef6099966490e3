/*
 * Process-wide entry point for resending. It picks the sender that matches the parameter type,
 * sends at once when the network is available and otherwise queues the item. It records each
 * queued item's notification id so cancelNotifications can clear them all later. setContext must
 * run before send or enqueue, because the senders are built from the stored context.
 */
package com.mx.syremex.cloud.resend;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

import com.mx.syremex.cloud.resend.params.DsndParameters;
import com.mx.syremex.cloud.resend.params.ResendParameters;
import com.mx.syremex.cloud.resend.params.UsndParameters;
import com.mx.syremex.util.AppUtils;
import com.mx.common.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ResendManager {
    private static ResendManager instance;
    private Context context;
    private DSNDDataSender dsndSender;
    private USNDDataSender usndSender;
    private ArrayList<Integer> pendingIds = new ArrayList();

    public static ResendManager getInstance() {
        if (instance == null) {
            instance = new ResendManager();
        }

        return instance;
    }

    public final void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Senders are created lazily, one per type, and then reused. USND and DSND parameters map to
     * their own sender, and any other ResendParameters subtype throws IllegalArgumentException.
     */
    private ResendSender getSender(ResendParameters params) {
        ResendSender sender = null;
        if (params instanceof UsndParameters) {
            if (this.usndSender == null) {
                this.usndSender = new USNDDataSender(this.context);
            }

            sender = this.usndSender;
        } else {
            if (!(params instanceof DsndParameters)) {
                throw new IllegalArgumentException("Parameters 参数错误！！！");
            }

            if (this.dsndSender == null) {
                this.dsndSender = new DSNDDataSender(this.context);
            }

            sender = this.dsndSender;
        }

        return sender;
    }

    public final void send(ResendParameters params) {
        boolean online = true;
        Context appContext = this.context;
        // Offline, the user gets a long toast and a sound, and the item is queued instead of sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast toast = Toast.makeText(this.context, 2131558686, Toast.LENGTH_LONG);
            toast.show();
            AppUtils.playSound(this.context, 2131165188);
            online = false;
        }

        if (online) {
            this.getSender(params).send(params);
        } else {
            this.enqueue(params);
        }

    }

    public final void enqueue(ResendParameters params) {
        ResendSender sender = this.getSender(params);
        int notificationId = sender.getNotificationId(params);
        // The list holds no duplicates, so an item queued twice under the same id is cancelled
        // once.
        if (!this.pendingIds.contains(notificationId)) {
            this.pendingIds.add(notificationId);
        }

        sender.enqueue(params);
    }

    public final void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager)this.context.getSystemService("notification");

        // The cancel runs in the loop's update clause, once for each stored id. The list is then
        // emptied so a later call starts fresh.
        for(Iterator iterator = this.pendingIds.iterator(); iterator.hasNext(); notificationManager.cancel((Integer)iterator.next())) {
        }

        this.pendingIds.clear();
    }
}
