/*
 * Finds the current process's name by matching its pid against the running app processes reported
 * by ActivityManager.
 */
package com.mx.syremex.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public final class ProcessNameUtil {

   public static String getProcessName(Context context) {
      // Stays empty when no entry matches the pid.
      String result = "";
      int pid = android.os.Process.myPid();

      // "activity" is the value of Context.ACTIVITY_SERVICE.
      List processList = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
      Iterator i = processList.iterator();

      while (i.hasNext()) {
         ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) i.next();
         if(info.pid == pid) {
            result = info.processName;
            break;
         }
      }
      return result;
   }
}
