/*
 * Plain holder for one bookmark row: database id, nesting level, title and last-modified time.
 */
package com.mx.syremex.bookmark;

final class BookmarkItem
{
    long id;
    int level;
    String title;
    long lastModify;
}
