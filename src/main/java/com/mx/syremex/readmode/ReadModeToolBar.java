/*
 * Bottom toolbar for read mode; it keeps the activity reference and ignores actions delivered to
 * onReceiveAction.
 */
package com.mx.syremex.readmode;

import android.content.Context;
import android.content.Intent;

import com.mx.braretro.MxToolBar;

final class ReadModeToolBar extends MxToolBar {

    final ReadModeActivity activity;

    ReadModeToolBar(ReadModeActivity readModeactivity, Context context) {
        super(context);
        activity = readModeactivity;
    }

    @Override
    public final void onReceiveAction(Context context, Intent intent) {
    }
}
