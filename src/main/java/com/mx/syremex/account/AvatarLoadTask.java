/*
 * Loads a picked image as the new avatar: it decodes the file, saves the bitmap to the avatar
 * store, posts the bitmap to the activity's handler and then queues an AvatarDecodeTask on that
 * stored copy.
 */
package com.mx.syremex.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.util.AppUtils;
import com.mx.braretro.TaskExecutor;

import java.io.File;

final class AvatarLoadTask implements Runnable
{
  final AccountActivity activity;
  final String path;

  AvatarLoadTask(AccountActivity activity, String path)
  {
    this.activity = activity;
    this.path = path;
  }

  @Override
  public final void run()
  {
    Bitmap bitmap = BitmapFactory.decodeFile(this.path);
    // An unreadable or non-image path gives null, and then nothing is saved or sent.
    if (bitmap != null)
    {
      AppUtils.saveBitmap(bitmap, AccountManager.getInstance().getAvatarStore().getPath());
      String storePath = AccountManager.getInstance().getAvatarStore().getPath();
      // The message and the follow-up task are skipped unless the save left a non-empty store path
      // with a file on disk.
      if ((!TextUtils.isEmpty(storePath)) && (new File(storePath).exists()))
      {
        Message message = this.activity.getNotifyHandler().obtainMessage(AccountActivity.avatarMessageWhat, bitmap);
        // Sent at the front of the queue, so the handler takes the bitmap ahead of any messages
        // already waiting.
        this.activity.getNotifyHandler().sendMessageAtFrontOfQueue(message);
        TaskExecutor.getInstance().execute(new AvatarDecodeTask(this, this.activity.getNotifyHandler(), storePath));
      }
    }
  }
}
