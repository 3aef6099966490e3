/*
 * Turns sync progress messages into UI feedback and a saved status line. Only messages whose what
 * equals 8388631 are handled, and arg1 selects the step, using the same values as the MSG_SYNC_
 * constants in FavoritesSyncManager. Progress steps only update the owner's dialog, and only when
 * the owner is not silent. The done, success and third failure steps build a "timestamp, tab,
 * message" line, store it under "status" in the per-user "version" + userId preferences, and
 * broadcast com.mx.syremex.syncstatus so listeners can refresh.
 */
package com.mx.syremex.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.mx.syremex.R;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.BroadcastRegistry;
import com.mx.common.PreferenceUtils;

import java.util.Calendar;

final class SyncStatusHandler extends Handler
{

    final FavoritesSyncManager owner;

    SyncStatusHandler(FavoritesSyncManager favoritesSyncManager)
    {
        // The no-argument super binds to the Looper of the constructing thread, so messages are
        // handled on that thread.
        super();
        owner = favoritesSyncManager;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 8388631:
                switch (msg.arg1)
                {

                    // Value of MSG_SYNC_FAIL_3. The status is saved through BackgroundExecutor
                    // rather than inline, so prefs and statusText must both be assigned before the
                    // runnable is posted, because it reads them when it runs.
                    case 108:
                        owner.calendar = Calendar.getInstance();
                        owner.statusText = new StringBuffer();
                        // kk is the hour of day from 1 to 24, so the line reads date, hour:minute,
                        // a tab, then the message string.
                        owner.statusText.append(DateFormat.format("yyyy-MM-dd kk:mm", owner.calendar.getTimeInMillis())).append('\t').append(owner.context.getString(2131558731));

                        owner.prefs = owner.context.getSharedPreferences("version" + owner.userId, Context.MODE_PRIVATE);

                        BackgroundExecutor.getInstance().post(new SyncStatusSaveRunnable(this));

                        owner.intent = new Intent("com.mx.syremex.syncstatus");
                        BroadcastRegistry.getInstance().broadcast(owner.intent);

                        if (!owner.silent)
                        {
                            Toast.makeText(owner.context, owner.context.getString(R.string.bookmark_sync_version_fail_text), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // The dialog-only steps (101, 104, 106, 107, 103) rely on progressDialog being
                    // set whenever silent is false, which startSync ensures by opening the dialog
                    // in that case.
                    case 101:
                        if (!owner.silent)
                        {
                            owner.progressDialog.setMessage(owner.context.getString(R.string.bookmark_recover_start_text));
                        }
                        break;

                    // MSG_SYNC_HIDE dismisses the dialog without recording any status.
                    case 104:
                        if (!owner.silent)
                        {
                            owner.progressDialog.dismiss();
                        }
                        break;

                    case 106:
                        if (!owner.silent)
                        {
                            owner.progressDialog.setMessage(owner.context.getString(R.string.bookmark_recover_version_fail_text));
                        }
                        break;

                    // MSG_SYNC_DONE writes the status synchronously through PreferenceUtils,
                    // unlike the failure case.
                    case 105:
                        owner.calendar = Calendar.getInstance();
                        owner.statusText = new StringBuffer();
                        owner.statusText.append(DateFormat.format("yyyy-MM-dd kk:mm", owner.calendar.getTimeInMillis())).append('\t').append(owner.context.getString(2131558728));

                        owner.prefs = owner.context.getSharedPreferences("version" + owner.userId, Context.MODE_PRIVATE);
                        PreferenceUtils.putString(owner.prefs, "status", owner.statusText.toString());

                        owner.intent = new Intent("com.mx.syremex.syncstatus");
                        BroadcastRegistry.getInstance().broadcast(owner.intent);

                        if (!owner.silent)
                        {
                            Toast.makeText(owner.context, owner.context.getString(2131558728), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 107:
                        if (!owner.silent)
                        {
                            owner.progressDialog.setMessage(owner.context.getString(R.string.bookmark_download_fail_text));
                        }
                        break;

                    case 103:
                        if (!owner.silent)
                        {
                            owner.progressDialog.setMessage(owner.context.getString(R.string.bookmark_sync_progress_text));
                        }
                        break;

                    // MSG_SYNC_SUCCESS records the same message resource as DONE but toasts a
                    // different one.
                    case 102:
                        owner.calendar = Calendar.getInstance();
                        owner.statusText = new StringBuffer();
                        owner.statusText.append(DateFormat.format("yyyy-MM-dd kk:mm", owner.calendar.getTimeInMillis())).append('\t').append(owner.context.getString(2131558728));
                        owner.prefs = owner.context.getSharedPreferences("version" + owner.userId, Context.MODE_PRIVATE);
                        PreferenceUtils.putString(owner.prefs, "status", owner.statusText.toString());

                        owner.intent = new Intent("com.mx.syremex.syncstatus");
                        BroadcastRegistry.getInstance().broadcast(owner.intent);

                        // Unlike the other dialog cases, this one also checks that the dialog
                        // exists and is showing, so a dismissed or cleared dialog skips both the
                        // dismiss and the toast.
                        if (!owner.silent && (owner.progressDialog != null) && (owner.progressDialog.isShowing()))
                        {
                            owner.progressDialog.dismiss();
                            Toast.makeText(owner.context, owner.context.getString(2131558733), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }
}
