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

  AvatarLoadTask(AccountActivity activity, String paramString)
  {
    this.activity = activity;
    this.path = paramString;
  }

  @Override
  public final void run()
  {
    // A file that cannot be decoded gives null, and then nothing is saved or sent.
    Bitmap localObject = BitmapFactory.decodeFile(this.path);
    if (localObject != null)
    {
      // The avatar store path is read again after saving, and must exist before any message goes
      // out.
      AppUtils.saveBitmap(localObject, AccountManager.getInstance().getAvatarStore().getPath());
      String str = AccountManager.getInstance().getAvatarStore().getPath();
      if ((!TextUtils.isEmpty(str)) && (new File(str).exists()))
      {
        Message localMessage = this.activity.getNotifyHandler().obtainMessage(AccountActivity.avatarMessageWhat, localObject);
        // Sent at the front of the queue so the new bitmap is shown ahead of pending messages.
        this.activity.getNotifyHandler().sendMessageAtFrontOfQueue(localMessage);
        // The follow-up task then loads the stored avatar file from the same path.
        AvatarDecodeTask localAvatarDecodeTask = new AvatarDecodeTask(this, this.activity.getNotifyHandler(), str);
        TaskExecutor.getInstance().execute(localAvatarDecodeTask);
      }
    }
  }
}
