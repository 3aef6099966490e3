/*
 * Title and URL pair, shown as the URL alone or as title, CRLF, URL, and compared by URL ignoring
 * case.
 */
package com.mx.syremex.cloud;

import android.text.TextUtils;

public final class TitledUrl {

	public String title;
	public String url;

	@Override
	public final String toString() {
		return TextUtils.isEmpty(title) ? url : title + "\r\n" + url;
	}

	@Override
	public final boolean equals(Object object) {
		if (object == null || !(object instanceof TitledUrl)) {
			return false;
		} else {
			TitledUrl another = (TitledUrl) object;
			// A null url makes equals false for every argument.
			return url != null && url.equalsIgnoreCase(another.url);
		}
	}

	/**
	 * Hash code consistent with {@link #equals(Object)}: based on the URL only, ignoring case.
	 */
	@Override
	public final int hashCode() {
		if (url == null) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < url.length(); i++) {
			// Folding each char through upper case and then lower case matches equalsIgnoreCase,
			// so "A" and "a" both add 97.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(url.charAt(i)));
		}
		return h;
	}

}
