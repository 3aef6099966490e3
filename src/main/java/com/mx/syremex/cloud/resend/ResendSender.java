/*
 * Base for the USND and DSND senders. Subclasses implement send and enqueue and share two things:
 * the notification that offers a queued resend, and the id scheme that ties each notification to
 * its item. Tapping the notification broadcasts the serialized parameters to CloudActionResponsor
 * under the cloud_resend_data_action action.
 */
package com.mx.syremex.cloud.resend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mx.syremex.cloud.CloudActionResponsor;
import com.mx.syremex.cloud.CloudTransferHelper;
import com.mx.syremex.cloud.resend.params.ResendParameters;

public abstract class ResendSender {
    // where the web view exports the image a send was started on
    static final String CACHED_IMAGE = "/sdcard/MxBrowser/Temp/cachepic.jpg";
    protected Context context;

    protected ResendSender(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract void send(ResendParameters params);

    public abstract void enqueue(ResendParameters params);

    protected final void showNotification(String notificationBody, int notificationId, ResendParameters resendParameters) {
        // The title formats the given body into a string resource; the summary text is fixed.
        String title = this.context.getString(2131559363, new Object[]{notificationBody});
        String summary = this.context.getString(2131559364);
        NotificationManager notificationManager = (NotificationManager)this.context.getSystemService("notification");
        Intent intent = new Intent(this.context, CloudActionResponsor.class);
        intent.setAction("cloud_resend_data_action");
        intent.putExtra("cloud_resend_data_parameters", resendParameters);
        // The request code is the notification id, so each queued item gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The notification goes away when tapped.
        Notification notification = new Notification.Builder(this.context).setSmallIcon(2130837893).setTicker(title)
                .setContentTitle(title).setContentText(summary).setContentIntent(pendingIntent).setAutoCancel(true).build();
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Items with a uri get 61440 plus the cloud task's local id, so local id 5 gives 61445. Items
     * without a uri fall back to params.hashCode(), which none of the shown parameter classes
     * override.
     */
    final int getNotificationId(ResendParameters params) {
        int id = params.hashCode();
        if (params.uri != null) {
            Uri uri = Uri.parse(params.uri);
            id = 61440 + CloudTransferHelper.getTaskLocalId(this.context, uri);
        }

        return id;
    }
}
