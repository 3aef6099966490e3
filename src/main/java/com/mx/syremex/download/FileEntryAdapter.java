/*
 * Adapter over a list of FileEntry objects that keeps the list sorted with FileEntryComparator and
 * shows each entry in a FileEntryView.
 */
package com.mx.syremex.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mx.syremex.cloud.filesync.FileEntry;

import java.util.ArrayList;
import java.util.Collections;

public final class FileEntryAdapter extends BaseAdapter {
	DownloadActivity activity;
	private ArrayList<FileEntry> entries;

	public FileEntryAdapter(DownloadActivity activity,
			ArrayList<FileEntry> entries) {
		this.activity = activity;
		this.entries = entries;
		// Sorting happens in place, so the caller's list is reordered too; the adapter keeps that
		// same list, not a copy.
		sortEntries(entries);
	}

	private void sortEntries(ArrayList<FileEntry> list) {
		Collections.sort(list, new FileEntryComparator(this));
	}

	public final void setEntries(ArrayList<FileEntry> entries) {
		this.entries = entries;
		sortEntries(entries);
		super.notifyDataSetChanged();
	}

	public final int getCount() {
		return entries.size();
	}

	public final Object getItem(int position) {
		return entries.get(position);
	}

	/**
	 * Ids are positions, so they change whenever the list is re-sorted.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A recycled view is assumed to be a FileEntryView and is rebound to the entry at this
		// position.
		if (convertView == null)
			view = new FileEntryView(this, activity);
		else
			view = convertView;
		((FileEntryView) view).bind((FileEntry) getItem(position));
		return view;
	}

}
