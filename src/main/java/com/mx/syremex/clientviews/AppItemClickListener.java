/*
 * Launches the tapped entry from mApps as an explicit launcher intent aimed at its package and
 * activity name.
 */
package com.mx.syremex.clientviews;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
    final DesktopAPPClientView clientView;

    AppItemClickListener(DesktopAPPClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityInfo info = clientView.mApps.get(position).activityInfo;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(info.packageName, info.name));
        // NEW_TASK opens the app in its own task, and startActivity needs it when getContext is
        // not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clientView.getContext().startActivity(intent);
    }
}
