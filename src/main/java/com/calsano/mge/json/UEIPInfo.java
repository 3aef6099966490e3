/*
 * One usage event that Gson can serialise. The constructor stamps pn, package version and system
 * language from GameSettingsManager, then stores the time, action, name, gid, from and type the
 * caller gives. There are no getters, so the fields are read only through serialisation.
 */
package com.calsano.mge.json;

import android.content.Context;

import com.calsano.mge.GameSettingsManager;

/**
 * One usage event, sent as JSON by UEIP.
 */
public class UEIPInfo {
    private String pn;
    private String version;
    private String lang;
    private String time;
    private String action;
    private String name;
    private String gid;
    private String from;
    private String type;

    public UEIPInfo(Context context, String time, String action, String name, String gid, String from, String type) {
        pn = GameSettingsManager.getPn(context);
        version = GameSettingsManager.getPackageVersion(context);
        lang = GameSettingsManager.getSystemLanguage();
        this.time = time;
        this.action = action;
        this.name = name;
        this.gid = gid;
        this.from = from;
        this.type = type;
    }
}
