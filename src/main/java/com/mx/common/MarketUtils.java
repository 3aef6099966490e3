/*
 * Checks whether the Play Store package has a launch intent, and opens an app's details page in a
 * chosen market app.
 */
package com.mx.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class MarketUtils {
    private static final String MARKET_PACKAGE = "com.android.vending";

    public static boolean hasMarket(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(MARKET_PACKAGE) != null;
    }

    /**
     * Opens the app's page in the given market app.
     */
    public static void openMarket(Context context, String marketPackage, String appPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        intent.setPackage(marketPackage);
        // NEW_TASK lets callers pass a non-activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
