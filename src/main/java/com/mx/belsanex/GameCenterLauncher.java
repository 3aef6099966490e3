/*
 * Opens the game center screen by firing a custom action restricted to the app's own package.
 */
package com.mx.belsanex;

import android.content.Context;
import android.content.Intent;

public final class GameCenterLauncher
{
  static GameCenterLauncher instance = null;

  private GameCenterLauncher() {}

  public static GameCenterLauncher getInstance() {
    if (instance == null) {
      instance = new GameCenterLauncher();
    }
    return instance;
  }

  public static void openGameCenter(Context context) {
      Intent intent = new Intent();
      // FLAG_ACTIVITY_NEW_TASK lets callers pass an application or service Context, which cannot
      // start an activity without a new task.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setPackage(context.getPackageName());
      intent.setAction("com.calsano.mge.action.open_gamecenter");
      context.startActivity(intent);
  }
}
