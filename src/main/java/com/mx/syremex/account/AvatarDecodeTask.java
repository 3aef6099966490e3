/*
 * Background task that turns a stored avatar path into an avatar file, which it hands back as the
 * task's payload through the given handler.
 */
package com.mx.syremex.account;

import android.os.Handler;

import com.mx.oblevia.AccountManager;
import com.mx.braretro.MxAsyncTask;

final class AvatarDecodeTask extends MxAsyncTask
{
  final AvatarLoadTask avatarTask;
  final String path;

  AvatarDecodeTask(AvatarLoadTask avatarTask, Handler handler, String path)
  {
    super(handler, 8388620);
    this.avatarTask = avatarTask;
    this.path = path;
  }

  @Override
  protected final void execute()
  {
    // The path is first mapped to an avatar name, and the file is looked up by that name.
    String file = AccountManager.getInstance().getAvatarName(this.path);
    setPayload(AccountManager.getInstance().getAvatarFile(file));
  }
}
