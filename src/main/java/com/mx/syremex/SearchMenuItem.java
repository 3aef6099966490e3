/*
 * Holds one search engine entry: display name, title, icon, menu command id, and a URL template
 * whose %s is replaced by the encoded query.
 */
package com.mx.syremex;

import android.graphics.drawable.Drawable;

public final class SearchMenuItem {
	CharSequence name;
	CharSequence title;
	Drawable icon;
	int commandId;
	String url;

	public final CharSequence getName() {
		return name;
	}

	public final int getCommandId() {
		return commandId;
	}

	@Override
	public final String toString() {
		return "SearchMenuItem [name=" + name + ", title=" + title
				+ ", icon=" + icon + ", commandId=" + commandId
				+ ", url=" + url + "]";
	}
}
