/*
 * Entry points for the engine: init loads the read-only settings, and pay packs the payment fields
 * into a Bundle and starts the payment activity by explicit component. The component's package is
 * the one getTopAppPackageName reports for the top running task.
 */
package com.calsano.mge;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * Game Engine 入口
 */

public class WgePlay {
    /**
     * Class name joined with the package from getTopAppPackageName to form the explicit component.
     */
    private static final String paymentActivity = "com.calsano.mge.ui.MgePaymentActivity";

    public static void init(Context context) {
        GameSettingsManager.initReadonlySetting(context);
    }

    public static void pay(Context context, String uid, String cp_id, String service_id, String pay_fee, String goods_id, String game_name, String item_name, boolean lock, String params) {
        Intent intent = new Intent();
        // The activity is resolved in the top task's package, so it must be declared in that
        // package.
        String toppActivityName = getTopAppPackageName(context);
        intent.setComponent(new ComponentName(toppActivityName, paymentActivity));
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("cp_id", cp_id);
        bundle.putString("service_id", service_id);
        bundle.putString("pay_fee", pay_fee);
        bundle.putString("goods_id", goods_id);
        bundle.putString("game_name", game_name);
        bundle.putString("item_name", item_name);
        bundle.putBoolean("lock", lock);
        bundle.putString("params", params);
        intent.putExtras(bundle);
        // Needed to start an activity from a context that may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Falls back to this package if no running task is reported. Since Android 5.0, only the
     * caller's own tasks are visible.
     */
    public static String getTopAppPackageName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the one at the top.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        return tasks.isEmpty() ? context.getPackageName() : tasks.get(0).topActivity.getPackageName();
    }
}
