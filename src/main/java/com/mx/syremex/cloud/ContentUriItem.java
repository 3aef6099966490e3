/*
 * Mutable holder pairing a text label with an Android Uri.
 */
package com.mx.syremex.cloud;

import android.net.Uri;

public final class ContentUriItem {
	public String label;
	public Uri uri;
}
