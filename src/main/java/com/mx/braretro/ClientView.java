/*
 * Contract for a page-like view that a HistoryGroup stacks and a ViewManager shows. It supplies
 * its own view, handles commands, moves forward and back, and saves and restores itself through a
 * Bundle. It also carries the group id it is given and reacts to activation, results and
 * configuration changes.
 */
package com.mx.braretro;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ClientView extends ViewProvider, CommandHandler
{
    public void destory();

    public void goForward();

    public void goBack();

    public boolean canGoBack();

    public boolean canForward();

    /**
     * HistoryGroup.restoreState treats false as failure and drops every view it has restored for
     * that group.
     */
    public boolean restore(Bundle args);

    public void saveState(Bundle b);

    public void onClientViewResult(Intent i, int requestCode, int resultCode);

    public String getGroupId();

    public void setGroupId(String groupId);

    /**
     * 从挂起状态到挂起或重新获取焦点的状态.
     */
    public void onActive();

    public void afterActive();

    public Object clientSnapshot(boolean full);

    public void onScreenSizeChange();

    public void onConfigurationChanged(Configuration newConfig);
}
