/*
 * Holds one bookmark or folder row's values and is attached to its list view as a tag.
 */
package com.mx.syremex.bookmark;

final class BookmarkRowTag {
	public String url;
	public String title;
	public long id;
	public long parentId;
	public boolean folder;
}
