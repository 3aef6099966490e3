package com.mx.syremex.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mx.syremex.MxBrowserActivity;

public final class UrlOpener {

    /** Opens the url in the main activity, in a new tab or the current one. */
    public static void open(String url, boolean newTab, Activity activity) {
        Intent intent = new Intent(newTab ? "com.mx.syremex.OPEN_IN_NEW" : "com.mx.syremex.OPEN_CURRENT");
        intent.setData(Uri.parse(url));
        intent.putExtra("appid", "com.mx.syremex.local");
        intent.setClassName(activity, MxBrowserActivity.class.getName());
        activity.startActivity(intent);
    }
}
