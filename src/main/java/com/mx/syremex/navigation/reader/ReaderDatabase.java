/*
 * Reads and writes two tables through the database from ReaderConfig.getDatabase: reader for
 * sections and reader_item for news items. Most methods build their where clause as text, pass
 * section ids and uris through escapeSql, and end in the shared insert, update, delete and query
 * helpers. Section rows are tied to the current client through the language column, which holds
 * ReaderConfig.getClientTag(). Methods that return a Cursor leave closing it to the caller; the
 * list and lookup methods close theirs before returning. A static map caches parent ids by section
 * id.
 */
package com.mx.syremex.navigation.reader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mx.syremex.DbColumns;

import java.util.ArrayList;
import java.util.HashMap;

public final class ReaderDatabase
{
  /**
   * Maps a section id to its parent_id. It is filled by getParentId on lookup and by
   * putParentIdCache, and only for ids that ReaderUtils.isReaderTable accepts.
   */
  private static HashMap<String, String> parentIdCache = new HashMap();
  
  /**
   * Writes one section row at the given position, storing sectionName in the language column,
   * which readSection reads back the same way. insertRow uses insertOrThrow, so a failed insert
   * raises an exception instead of returning quietly.
   */
  private static synchronized void insertSection(ReaderObject section, int position)
  {
    ContentValues values = new ContentValues();
    values.put("title", section.title);
    values.put("section_id", section.sectionId);
    values.put("description", section.description);
    values.put("icon_url", section.iconUrl);
    values.put("status", Integer.valueOf(section.status));
    values.put("parent_id", section.parentId);
    values.put("position", Integer.valueOf(position));
    values.put("language", section.sectionName);
    values.put("sort_id", Integer.valueOf(section.sortId));
    insertRow("reader", values);
  }
  
  /**
   * Appends after the current highest position: with positions 1 to 4 in use, the new row gets 5.
   * The class lock is held across the read and the insert, so two addSection calls cannot get the
   * same position.
   */
  public static synchronized void addSection(ReaderObject section)
  {
    insertSection(section, getMaxPosition() + 1);
  }
  
  /**
   * Refreshes the display fields of the client's own row and sets icon to null, so
   * querySectionsNeedingIcon picks the row up again while icon_url is set.
   */
  public static void updateSectionInfo(ReaderObject section)
  {
    ContentValues values = new ContentValues();
    values.put("title", section.title);
    values.put("description", section.description);
    values.put("icon_url", section.iconUrl);
    values.putNull("icon");
    values.put("sort_id", Integer.valueOf(section.sortId));
    updateRows("reader", values, " section_id='" + escapeSql(section.sectionId) + "' and language= '" + ReaderConfig.getClientTag() + "'");
  }
  
  /**
   * Returns the client's section ids in position order, skipping any that start with "default",
   * such as the ReaderConfig.defaultSectionIds entries.
   */
  public static ArrayList<String> getSectionIds()
  {
    Cursor cursor = queryRows("reader", DbColumns.SECTION_COLUMNS, "language= '" + ReaderConfig.getClientTag() + "'", "position asc");
    ArrayList array = new ArrayList();
    while (cursor.moveToNext())
    {
      String sectionId = cursor.getString(cursor.getColumnIndex("section_id"));
      if (!sectionId.startsWith("default")) {
        array.add(sectionId);
      }
    }
    cursor.close();
    return array;
  }
  
  /**
   * The where clause has no language term, so rows under every client tag are removed; the
   * section's reader_item rows are left in place.
   */
  public static void deleteSection(String sectionId)
  {
    deleteRows("reader", "section_id='" + escapeSql(sectionId) + "'");
  }
  
  /**
   * Renames a section in place under every client tag and clears its preview title and image.
   * Items stored under the old id are deleted rather than moved, so the new id starts with no
   * items.
   */
  public static void updateSection(String oldSectionId, ReaderObject newSection)
  {
    ContentValues values = new ContentValues();
    values.put("section_id", newSection.sectionId);
    values.put("title", newSection.title);
    values.put("show_title", "");
    values.putNull("show_img");
    values.put("description", newSection.description);
    values.put("parent_id", newSection.parentId);
    updateRows("reader", values, " section_id='" + escapeSql(oldSectionId) + "'");
    deleteRows("reader_item", "section_id='" + escapeSql(oldSectionId) + "'");
  }
  
  public static void updateSectionPosition(String sectionId, int position)
  {
    ContentValues values = new ContentValues();
    values.put("position", Integer.valueOf(position));
    // Also matches rows whose language is null, so untagged rows are reordered together with the
    // client's own rows.
    updateRows("reader", values, " section_id='" + escapeSql(sectionId) + "'" + " and (language= '" + ReaderConfig.getClientTag() + "'" + " or language is null " + ")");
  }
  
  /**
   * Ids that ReaderUtils.isReaderTable rejects are returned as their own parent. Otherwise the
   * cache is checked first and the row is queried on a miss. When no row exists, null is stored;
   * because get returns null for that entry too, the next call queries again.
   */
  public static String getParentId(String sectionId)
  {
    if (!ReaderUtils.isReaderTable(sectionId)) {
      return sectionId;
    }
    String parentId = parentIdCache.get(sectionId);
    if (parentId == null)
    {
      Cursor cursor = querySectionById(sectionId);
      if (cursor.moveToFirst()) {
        parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
      }
      parentIdCache.put(sectionId, parentId);
      cursor.close();
    }
    return parentId;
  }
  
  /**
   * Ignores ids that isReaderTable rejects, matching what getParentId would cache.
   */
  public static void putParentIdCache(String sectionId, String parentId)
  {
    if (ReaderUtils.isReaderTable(sectionId)) {
      parentIdCache.put(sectionId, parentId);
    }
  }
  
  /**
   * Returns a section to status 0 with zero unread and no preview, then deletes all of its items,
   * in two separate statements.
   */
  public static void resetSection(String sectionId)
  {
    ContentValues values = new ContentValues();
    values.put("status", Integer.valueOf(0));
    values.put("show_title", "");
    values.put("unread_count", Integer.valueOf(0));
    values.putNull("show_img");
    updateRows("reader", values, " section_id='" + escapeSql(sectionId) + "'");
    ReaderConfig.getDatabase().execSQL("delete from reader_item where section_id='" + escapeSql(sectionId) + "'");
  }
  
  /**
   * Sets status 1 and moves the client's row to the end of the position order, so
   * queryActiveCursor lists it last.
   */
  public static void activateSection(String sectionId)
  {
    int position = getMaxPosition() + 1;
    ContentValues values = new ContentValues();
    values.put("status", Integer.valueOf(1));
    values.put("position", Integer.valueOf(position));
    updateRows("reader", values, " section_id='" + escapeSql(sectionId) + "'" + " and " + "language" + "= '" + ReaderConfig.getClientTag() + "'");
  }
  
  /**
   * Lists sections with status 1 in position order, across all client tags, because
   * queryActiveCursor has no language term.
   */
  public static ArrayList<ReaderObject> getActiveSections()
  {
    ArrayList<ReaderObject> list = new ArrayList<ReaderObject>();
    Cursor cursor = queryActiveCursor();
    if ((cursor != null) && (cursor.getCount() > 0)) {
      while (cursor.moveToNext()) {
        list.add(readSection(cursor));
      }
    }
    cursor.close();
    return list;
  }
  
  /**
   * Fills only the id, parent, title, status, icon url and sectionName (read from the language
   * column); description and sortId are not read.
   */
  private static ReaderObject readSection(Cursor cursor)
  {
    ReaderObject section = new ReaderObject();
    section.sectionId = cursor.getString(cursor.getColumnIndex("section_id"));
    section.parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
    section.title = cursor.getString(cursor.getColumnIndex("title"));
    section.status = cursor.getInt(cursor.getColumnIndex("status"));
    section.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
    section.sectionName = cursor.getString(cursor.getColumnIndex("language"));
    return section;
  }
  
  /**
   * Returns items in queryItems order: top_news descending first, then item_id descending.
   */
  public static ArrayList<ReaderItem> getSectionItems(String sectionId)
  {
    ArrayList<ReaderItem> array = new ArrayList<ReaderItem>();
    Cursor cursor = queryItems(sectionId);
    if (cursor.getCount() > 0)
    {
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        array.add(readItem(cursor));
        cursor.moveToNext();
      }
    }
    cursor.close();
    return array;
  }
  
  /**
   * Several fields take columns with different names: viewTag from _id, summary from brief,
   * thumbnailUrl from icon_path and extraInfo from old_section_id. has_read counts as true for any
   * nonzero value.
   */
  private static ReaderItem readItem(Cursor cursor)
  {
    ReaderItem item = new ReaderItem();
    item.id = cursor.getInt(cursor.getColumnIndex("item_id"));
    item.viewTag = cursor.getInt(cursor.getColumnIndex("_id"));
    item.sectionId = cursor.getString(cursor.getColumnIndex("section_id"));
    item.title = cursor.getString(cursor.getColumnIndex("title"));
    item.info = cursor.getString(cursor.getColumnIndex("info"));
    item.creator = cursor.getString(cursor.getColumnIndex("creator"));
    item.updated = cursor.getLong(cursor.getColumnIndex("item_updated"));
    item.fromUri = cursor.getString(cursor.getColumnIndex("from_uri"));
    item.infoType = cursor.getString(cursor.getColumnIndex("info_type"));
    item.summary = cursor.getString(cursor.getColumnIndex("brief"));
    item.icon = cursor.getString(cursor.getColumnIndex("icon_url"));
    item.thumbnailUrl = cursor.getString(cursor.getColumnIndex("icon_path"));
    item.isRead = (cursor.getInt(cursor.getColumnIndex("has_read")) != 0);
    item.extraInfo = cursor.getString(cursor.getColumnIndex("old_section_id"));
    return item;
  }
  
  public static synchronized boolean hasSection(String sectionId, String language)
  {
    return findSection(sectionId, language) != null;
  }
  
  /**
   * Here the language is a parameter and is escaped. Returns null when no row matches.
   */
  public static ReaderObject findSection(String sectionId, String language)
  {
    ReaderObject section = null;
    Cursor cursor = queryRows("reader", DbColumns.SECTION_COLUMNS, "section_id='" + escapeSql(sectionId) + "'" + " and " + "language" + "= '" + escapeSql(language) + "'", null);
    if (cursor != null)
    {
      if (cursor.moveToFirst()) {
        section = readSection(cursor);
      }
      cursor.close();
    }
    return section;
  }
  
  public static synchronized boolean hasItem(int itemId, String sectionId)
  {
    return findItem(sectionId, itemId) != null;
  }
  
  public static ReaderItem findItem(String sectionId, int itemId)
  {
    Cursor cursor = queryRows("reader_item", DbColumns.NEWS_COLUMNS, "item_id=" + itemId + " and section_id='" + escapeSql(sectionId) + "'", null);
    ReaderItem item = null;
    if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
      item = readItem(cursor);
    }
    cursor.close();
    return item;
  }
  
  /**
   * True when any item of the section has this from_uri.
   */
  public static boolean hasItemFromUri(String sectionId, String fromUri)
  {
    Cursor cursor = queryRows("reader_item", DbColumns.NEWS_COLUMNS, "section_id='" + escapeSql(sectionId) + "'" + " and " + "from_uri" + "='" + escapeSql(fromUri) + "'", null);
    boolean found = false;
    if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
      found = true;
    }
    cursor.close();
    return found;
  }
  
  public static void deleteItemByUri(String sectionId, String fromUri)
  {
    deleteRows("reader_item", "section_id='" + escapeSql(sectionId) + "'" + " and " + "from_uri" + "= '" + escapeSql(fromUri) + "'");
  }
  
  /**
   * Defaults to "1" when no matching item exists.
   */
  public static String getItemInfoType(int itemId, String sectionId)
  {
    Cursor cursor = queryRows("reader_item", DbColumns.NEWS_COLUMNS, "item_id=" + itemId + " and section_id='" + escapeSql(sectionId) + "'", null);
    String infoType = "1";
    if (cursor.moveToFirst()) {
      infoType = cursor.getString(cursor.getColumnIndex("info_type"));
    }
    cursor.close();
    return infoType;
  }
  
  public static void updateSectionIcon(int id, byte[] icon)
  {
    ContentValues values = new ContentValues();
    values.put("icon", icon);
    updateRows("reader", values, " _id=" + id);
  }
  
  /**
   * Stores the title and the image (or null) on every row of the section. When topNewsId is not
   * -1, it clears top_news on all of the section's items and then sets it on the row whose _id
   * (not item_id) is topNewsId. The clear must come first, or the chosen row would be reset too.
   */
  public static void updateSectionImage(String sectionId, byte[] imageData, String title, int topNewsId)
  {
    ContentValues values = new ContentValues();
    if (imageData != null) {
      values.put("show_img", imageData);
    } else {
      values.putNull("show_img");
    }
    values.put("show_title", title);
    updateRows("reader", values, " section_id='" + escapeSql(sectionId) + "'");
    if (topNewsId != -1)
    {
      ContentValues topValues = new ContentValues();
      topValues.put("top_news", Integer.valueOf(0));
      updateRows("reader_item", topValues, "section_id='" + escapeSql(sectionId) + "'");
      topValues.put("top_news", Integer.valueOf(1));
      updateRows("reader_item", topValues, "_id=" + topNewsId);
    }
  }
  
  /**
   * Returns the child sections of a parent, ordered by sort_id and then title; filterByLanguage
   * limits them to the current client tag.
   */
  public static synchronized Cursor querySectionsByParent(String parentId, boolean filterByLanguage)
  {
    String selection = " parent_id='" + escapeSql(parentId) + "'";
    if (filterByLanguage) {
      selection = selection + " and language= '" + ReaderConfig.getClientTag() + "'";
    }
    return queryRows("reader", DbColumns.SECTION_COLUMNS, selection, "sort_id asc ,title asc");
  }
  
  /**
   * Returns client rows that have an icon_url but no stored icon. updateSectionIcon fills icon by
   * _id, and updateSectionInfo clears it again.
   */
  public static synchronized Cursor querySectionsNeedingIcon()
  {
    String selection = " icon is null and icon_url is not null and language= '" + ReaderConfig.getClientTag() + "'";
    return queryRows("reader", DbColumns.SECTION_COLUMNS, selection, null);
  }
  
  public static synchronized Cursor querySections()
  {
    return queryRows("reader", DbColumns.SECTION_COLUMNS, null, "position asc");
  }
  
  public static synchronized Cursor queryActiveCursor()
  {
    return queryRows("reader", DbColumns.SECTION_COLUMNS, " status=1", "position asc");
  }
  
  public static synchronized Cursor querySectionById(String sectionId)
  {
    return querySection(sectionId, false);
  }
  
  public static synchronized Cursor querySection(String sectionId, boolean filterByLanguage)
  {
    String selection = " section_id='" + escapeSql(sectionId) + "'";
    if (filterByLanguage) {
      selection = selection + " and language= '" + ReaderConfig.getClientTag() + "'";
    }
    return queryRows("reader", DbColumns.SECTION_COLUMNS, selection, "position asc");
  }
  
  public static synchronized Cursor queryItems(String sectionId)
  {
    return queryRows("reader_item", DbColumns.NEWS_COLUMNS, " section_id='" + escapeSql(sectionId) + "'", "top_news desc,item_id desc");
  }
  
  /**
   * Returns the same rows as queryItems but without the top_news key, so the order is by item_id
   * alone.
   */
  public static synchronized Cursor queryItemsByIdDesc(String sectionId)
  {
    return queryRows("reader_item", DbColumns.NEWS_COLUMNS, " section_id='" + escapeSql(sectionId) + "'", "item_id desc");
  }
  
  public static synchronized Cursor queryItem(String sectionId, int itemId)
  {
    return queryRows("reader_item", DbColumns.NEWS_COLUMNS, " item_id=" + itemId + " AND " + "section_id" + "='" + escapeSql(sectionId) + "'", null);
  }
  
  /**
   * Groups items by section and maps each section id to its largest item_id; sections with no
   * items are absent from the map.
   */
  public static synchronized HashMap<String, Integer> getMaxItemIds()
  {
    HashMap<String, Integer> map = new HashMap<String, Integer>();
    Cursor cursor = queryRowsOrdered("reader_item", new String[] { "section_id", "max(item_id)" }, null, " section_id ", null);
    while (cursor.moveToNext()) {
      map.put(cursor.getString(cursor.getColumnIndex("section_id")), Integer.valueOf(cursor.getInt(cursor.getColumnIndex("max(item_id)"))));
    }
    cursor.close();
    return map;
  }
  
  /**
   * For each section, reads at most getKeepDays()+1 items in queryItems order (for example 8 when
   * keep days is 7) and records the id of the first item whose info_type is "2".
   */
  public static synchronized HashMap<String, Integer> getFirstItemIds(ArrayList<ReaderObject> sections)
  {
    HashMap<String, Integer> result = new HashMap<String, Integer>();
    for (ReaderObject section : sections)
    {
      String where = "section_id='" + escapeSql(section.sectionId) + "'";
      String limit = ReaderConfig.getKeepDays() + 1 + "";
      String[] columns = DbColumns.NEWS_COLUMNS;
      SQLiteDatabase database = ReaderConfig.getDatabase();
      String orderBy = "top_news desc,item_id desc";
      Cursor cursor = database.query("reader_item", columns, where, null, null, null, orderBy, limit);
      ReaderItem lastItem = new ReaderItem();
      while (cursor.moveToNext())
      {
        lastItem = readItem(cursor);
        if ("2".equals(lastItem.infoType))
        {
          result.put(section.sectionId, Integer.valueOf(lastItem.id));
          break;
        }
      }
      // Reached only when the loop ended without a break. lastItem is then the last row read, or a
      // fresh ReaderItem if the section had no rows.
      if (result.get(section.sectionId) == null) {
        result.put(section.sectionId, Integer.valueOf(lastItem.id));
      }
      cursor.close();
    }
    return result;
  }
  
  /**
   * Stores a new item as unread; the top_news column takes item.readCount. insertOrThrow raises an
   * exception if the insert fails.
   */
  public static synchronized void insertItem(ReaderItem item)
  {
    ContentValues values = new ContentValues();
    values.put("title", item.title);
    values.put("item_id", Integer.valueOf(item.id));
    values.put("from_uri", item.fromUri);
    values.put("icon_url", item.icon);
    values.put("info", item.info);
    values.put("brief", item.summary);
    values.put("creator", item.creator);
    values.put("item_updated", Long.valueOf(item.updated));
    values.put("section_id", item.sectionId);
    values.put("info_type", item.infoType);
    values.put("old_section_id", item.extraInfo);
    values.put("top_news", Integer.valueOf(item.readCount));
    values.put("has_read", Integer.valueOf(0));
    insertRow("reader_item", values);
  }
  
  public static void updateItemIconPath(String sectionId, int itemId, String iconPath)
  {
    ContentValues values = new ContentValues();
    values.put("icon_path", iconPath);
    updateRows("reader_item", values, " section_id='" + escapeSql(sectionId) + "'" + " and " + "item_id" + "=" + itemId);
  }
  
  public static void markItemRead(int itemId, String sectionId)
  {
    ContentValues values = new ContentValues();
    values.put("has_read", Integer.valueOf(1));
    // Updates every row matching both the item id and the section.
    updateRows("reader_item", values, " item_id=" + itemId + " and " + "section_id" + "='" + escapeSql(sectionId) + "'");
  }
  
  public static void updateItem(int itemId, String sectionId, ContentValues values)
  {
    updateRows("reader_item", values, " item_id=" + itemId + " and " + "section_id" + "='" + escapeSql(sectionId) + "'");
  }
  
  /**
   * Returns the highest position over all reader rows regardless of client tag, or 0 when the
   * cursor has no first row. addSection and activateSection add 1 to it so their section sorts
   * last.
   */
  private static synchronized int getMaxPosition()
  {
    Cursor cursor = queryRows("reader", new String[] { "Max(position)" }, null, null);
    int position = 0;
    if (cursor.moveToFirst()) {
      position = cursor.getInt(cursor.getColumnIndex("Max(position)"));
    }
    cursor.close();
    return position;
  }
  
  /**
   * Returns the number of rows removed; the where clause is used as given, without escaping.
   */
  public static int deleteItems(String tableName, String where)
  {
    return deleteRows(tableName, where);
  }
  
  public static void execSql(String sql)
  {
    ReaderConfig.getDatabase().execSQL(sql);
  }
  
  // Doubles single quotes so the value can be placed inside a quoted SQL literal.
  static String escapeSql(String value)
  {
    // A null value becomes the text "null"; for example, it's becomes it''s.
    return String.valueOf(value).replace("'", "''");
  }
  
  /**
   * Where clauses arrive fully built, so no selection arguments are passed.
   */
  static void updateRows(String tableName, ContentValues values, String where)
  {
    SQLiteDatabase db = ReaderConfig.getDatabase();
    db.update(tableName, values, where, null);
  }
  
  private static void insertRow(String tableName, ContentValues values)
  {
    SQLiteDatabase db = ReaderConfig.getDatabase();
    db.insertOrThrow(tableName, null, values);
  }
  
  private static int deleteRows(String tableName, String where)
  {
    SQLiteDatabase db = ReaderConfig.getDatabase();
    return db.delete(tableName, where, null);
  }
  
  private static Cursor queryRows(String tableName, String[] columns, String where, String orderBy)
  {
    return queryRowsOrdered(tableName, columns, where, null, orderBy);
  }
  
  /**
   * Shared by queryRows and getMaxItemIds; the groupBy argument is what lets max(item_id) be
   * computed per section.
   */
  private static Cursor queryRowsOrdered(String tableName, String[] columns, String where, String groupBy, String orderBy)
  {
    SQLiteDatabase db = ReaderConfig.getDatabase();
    return db.query(tableName, columns, where, null, groupBy, null, orderBy);
  }
}
