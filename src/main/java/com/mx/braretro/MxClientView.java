/*
 * Base page shown inside an MxActivity. It keeps the owning activity, the id of the history group
 * it belongs to and an active flag that onActive and onDeActive toggle. Navigation goes to the
 * HistoryGroup that the activity's view manager reports for this page. The other ClientView hooks
 * are empty defaults for subclasses to override.
 */
package com.mx.braretro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the pages an MxActivity shows. Back and forward step through the views of the page's
 * HistoryGroup.
 */
public abstract class MxClientView extends FrameLayout implements ClientView {
    private final MxActivity activity;
    private String groupId;
    private boolean active;
    protected int mFlags;

    public MxClientView(MxActivity<?> activity) {
        // The activity doubles as the Android context, so the view is built with the activity's
        // theme and resources.
        this(activity, activity);
    }

    public MxClientView(Context context, MxActivity<?> activity) {
        super(context);
        this.activity = activity;
    }

    public MxActivity getActivity() {
        return activity;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * A page that fills its own context menu shows it as a popup, as MxListView does.
     */
    @Override
    public boolean showContextMenu() {
        if (this instanceof MxContextMenuListener) {
            return ContextMenuPopup.show(this, (MxContextMenuListener) this, getContextMenuInfo());
        }
        return super.showContextMenu();
    }

    public void showToastMessage(String message) {
        activity.showToastMessage(message);
    }

    private HistoryGroup getGroup() {
        // Looked up on every call rather than cached, so the answer reflects the view manager's
        // current grouping; null means the page is in no group.
        return activity.getViewManager().getGroupOf(this);
    }

    @Override
    public void destory() {
    }

    @Override
    public void goForward() {
        // Without a group, forward and back do nothing.
        HistoryGroup group = getGroup();
        if (group != null) {
            group.goForward();
        }
    }

    @Override
    public void goBack() {
        HistoryGroup group = getGroup();
        if (group != null) {
            group.goBack();
        }
    }

    @Override
    public boolean canGoBack() {
        // Both queries report false for a page outside any group instead of failing.
        HistoryGroup group = getGroup();
        return group != null && group.canGoBack();
    }

    @Override
    public boolean canForward() {
        HistoryGroup group = getGroup();
        return group != null && group.canGoForward();
    }

    @Override
    public boolean restore(Bundle args) {
        // By default this reports a successful restore even though nothing is read from args.
        return true;
    }

    @Override
    public void saveState(Bundle b) {
    }

    @Override
    public void onClientViewResult(Intent i, int requestCode, int resultCode) {
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onActive() {
        active = true;
    }

    public void onDeActive() {
        active = false;
    }

    @Override
    public void afterActive() {
    }

    @Override
    public Object clientSnapshot(boolean full) {
        return null;
    }

    @Override
    public void onScreenSizeChange() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean handleCommand(int commandId, View target) {
        // False tells the caller the command was not handled here.
        return false;
    }
}
