/*
 * Lists most-visited pages from a cursor in a ListView, each row showing the title and url
 * columns. Loading and changes run on the background executor: MostVisitedRefreshTask reloads the
 * list, and a row tap passes that row's add_to_qa flag, url and title to MostVisitedAddDeleteTask.
 * handler holds a MostVisitedHandler for this fragment.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mx.braretro.BackgroundExecutor;
import com.mx.syremex.R;
import com.mx.syremex.history.HistoryDatabase;

/**
 * The most visited pages; a tap adds the page to the quick dial, or removes it when already there.
 */
public class QuickDialMostVisitedFragment extends Fragment implements AdapterView.OnItemClickListener {
    Handler handler = new MostVisitedHandler(this);
    MostVisitedCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new MostVisitedCursorAdapter(this, getActivity(), new String[] { "title", "url" },
                new int[] { R.id.mostvisit_title, R.id.mostvisit_url });
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // The first load starts as soon as the view is built.
        onMostVisitedChanged();
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item is the cursor moved to that row, so the columns read below belong to
        // the tapped page.
        Cursor cursor = (Cursor) adapter.getItem(position);
        BackgroundExecutor.getInstance().execute(new MostVisitedAddDeleteTask(this,
                cursor.getInt(cursor.getColumnIndex("add_to_qa")), cursor.getString(cursor.getColumnIndex("url")),
                cursor.getString(cursor.getColumnIndex("title"))));
    }

    void onMostVisitedChanged() {
        BackgroundExecutor.getInstance().execute(new MostVisitedRefreshTask(this));
    }

    // After a removal the add_to_qa flags are matched to the quick dial again.
    static void rebuildTopSites(Context context) {
        // The context is not used; the sync is only scheduled.
        HistoryDatabase.scheduleQuickAddSync();
    }

    @Override
    public void onDestroyView() {
        // changeCursor closes the old cursor, so it is not left open after the view goes.
        adapter.changeCursor(null);
        super.onDestroyView();
    }
}
