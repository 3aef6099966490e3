package com.mx.braretro;

import android.widget.ListView;

/**
 * An MxActivity whose content holds a list (id android.R.id.list); like ListActivity, the list is
 * offered focus once the content is set.
 */
public abstract class MxListActivity<T extends ClientView> extends MxActivity<T> {
    ListView listView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        listView = (ListView) findViewById(android.R.id.list);
        if (listView != null) {
            mNotifyHandler.post(new ListActivityFocusTask(this));
        }
    }
}
