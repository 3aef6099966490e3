/*
 * Static helpers over the user database's quick dial table "mxquickdial" and its carousel table
 * "mxquickdial_carousel", each taking the database from the BrowserDatabaseHelper singleton. Adds
 * flow from addQuickDial*, insertQuickDialItem and insertFolder into insertQuickDialRow, which
 * checks for a duplicate url, makes room among top-level rows and stores encoded text in one
 * transaction. Deletes flow through deleteCursorRows, which then calls removeFromFolder to
 * collapse folders left with one or no child and broadcasts the removed urls. A row is top level
 * when parent_id is null or "-1"; otherwise parent_id holds its folder's _id. Most writers are
 * synchronized on the class, and every returned Cursor belongs to the caller, who must close it.
 */
package com.mx.syremex.navigation;

import static com.mx.syremex.DbColumns.CAROUSEL_COLUMNS;
import static com.mx.syremex.DbColumns.HISTORY_COLUMNS;
import static com.mx.syremex.DbColumns.QUICKDIAL_COLUMNS;
import static com.mx.syremex.DbColumns.QUICKDIAL_JOIN_COLUMNS;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.DbUtils;
import com.mx.common.CredentialValidator;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no instance state; the only shared field is the static handler.
 */
public final class QuickDialDb
{
  /**
   * Stays null in any process where AppUtils.isMainProcess() is false, so code outside the main
   * process must not rely on it.
   */
  static Handler handler = null;

  static {
    // Runs once when the class loads; later calls to initHandler keep the first handler because of
    // its null check.
    initHandler();
  }

  /**
   * Returns non-deleted rows whose language matches the argument or is null, ordered by position,
   * and includes folder children; the caller must close the cursor.
   */
  public static synchronized Cursor queryByLanguage(String language){
    String selection = "deleted == 0 AND (language IS NULL OR language == '" + language + "')";
    Cursor cursor = BrowserDatabaseHelper.getInstance().getUserDatabase().query("mxquickdial", QUICKDIAL_COLUMNS, selection, null, null, null, "position ASC");
    String threadinfo = "getQuickDial threadinfo=" + Thread.currentThread();

    return cursor;
  }

  /**
   * Same filter as queryByLanguage, but keeps only top-level rows, so items stored inside a folder
   * are left out.
   */
  public static synchronized Cursor queryTopLevelByLanguage(String language)
  {
    String selection = "deleted == 0 AND (language IS NULL OR language == '" + language + "') and ( parent_id IS NULL or parent_id = \"-1\" )";
    Cursor cursor = BrowserDatabaseHelper.getInstance().getUserDatabase().query("mxquickdial", QUICKDIAL_COLUMNS, selection, null, null, null, "position ASC");
    String threadinfo = "getQuickDial threadinfo=" + Thread.currentThread();

    return cursor;
  }

  /**
   * Binds the handler to the main looper, so messages sent to it are handled on the UI thread.
   */
  private static void initHandler() {
    if ((handler == null) && (AppUtils.isMainProcess()))
      handler = new ToastHandler(Looper.getMainLooper());
  }

  /**
   * Stores a folder row with no url or icon url, source 2, not deletable, with dedup on and the
   * is_folder flag set, and no parent, so it is always a top-level row.
   */
  static long insertFolder(String quickDialId, String title, byte[] icon, int position, String screen)
  {
    return insertQuickDialRow(quickDialId, title, null, null, icon, 2, position, false, false, screen, null, 0, true, true, null);
  }

  /**
   * Converts the numeric id to the String form that insertQuickDialRow stores.
   */
  public static long insertQuickDial(int quickDialId, String title, String url, String iconUrl, byte[] icon, int source, int position, boolean deletable, boolean deleted, String screen, String language, int flag, boolean dedup, boolean isFolder, String parentId)
  {
    return insertQuickDialRow(String.valueOf(quickDialId), title, url, iconUrl, icon, source, position, deletable, deleted, screen, language, flag, dedup, isFolder, parentId);
  }

  /**
   * Returns the new _id, or -1 in three cases: a duplicate url when dedup is false, an
   * IllegalStateException, or a failure reported by SQLiteDatabase.insert. The duplicate scan uses
   * queryCurrentLanguage, so it only compares against non-deleted rows in the default language. A
   * non-numeric parentId makes Integer.valueOf throw NumberFormatException, which is not caught
   * here. The finally block still ends the transaction without marking it successful, so the
   * position shift is rolled back.
   */
  private static synchronized long insertQuickDialRow(String quickDialId, String title, String url, String iconUrl, byte[] icon, int source, int position, boolean deletable, boolean deleted, String screen, String language, int flag, boolean dedup, boolean isFolder, String parentId)
  {
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    Cursor cursor = queryCurrentLanguage();
    // An existing entry with the same url either rejects the insert or marks the new row as deleted
    while (cursor != null && cursor.moveToNext()){
      String existingUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
      if (existingUrl.equals(url)){
        if (!dedup){
          cursor.close();
          return -1;
        }
        // With dedup on, a duplicate is still inserted but hidden as deleted. The loop keeps
        // scanning, although the result is already decided.
        deleted = true;
      }
    }
    // The early return above closes the cursor itself; this close covers the normal path.
    if (cursor != null){
      cursor.close();
    }
    try{
      database.beginTransaction();
      // Top-level items make room at the target position; items inside a folder do not
      if(parentId == null || parentId.length() == 0 || Integer.valueOf(parentId).intValue()<=0)
      	database.execSQL("UPDATE mxquickdial SET position=(position+1) WHERE position>=" + position + " AND (parent_id IS NULL or parent_id = \"-1\" ) ");
      // Example of the shift made just above for a top-level insert at position 3: existing
      // top-level rows at 3 and 4 move to 4 and 5, and the new row takes 3. A child's position is
      // counted only among its own folder.
      ContentValues values = new ContentValues();
      values.put("quickdial_id", quickDialId);
      if (title != null) title = title.trim();
      // Title, url and icon url are trimmed and then passed through CredentialValidator.encode.
      // Null values stay null through the trim.
      values.put("title", CredentialValidator.encode(title));
      if (url != null) url = url.trim();
      values.put("url", CredentialValidator.encode(url));
      if (iconUrl != null) iconUrl = iconUrl.trim();
      values.put("icon_url", CredentialValidator.encode(iconUrl));
      values.put("icon", icon);
      values.put("source", source);
      values.put("position", position);
      values.put("deletable", deletable);
      values.put("deleted", deleted);
      values.put("screen", screen);
      values.put("language", language);
      values.put("flag", flag);
      values.put("is_folder", isFolder);
      values.put("parent_id", parentId);
      // The shift and this insert commit or roll back together, because setTransactionSuccessful
      // comes only after the insert.
      long l = database.insert("mxquickdial", null, values);
      database.setTransactionSuccessful();
      return l;
  }catch (IllegalStateException e)
  {
    e.printStackTrace();
    return -1;
  }finally{
    // If the transaction was not marked successful, endTransaction rolls back the position shift
    // as well.
    database.endTransaction();
  }
  }

  /**
   * Uses dedup false, so a url already present in the current language returns -1 and nothing is
   * written.
   */
  public static long insertQuickDialItem(QuickDialItemData info){
    return insertQuickDialItem(info, false);
  }

  /**
   * Copies every field of the item, including its folder flag and parent, into insertQuickDial.
   */
  public static long insertQuickDialItem(QuickDialItemData info, boolean dedup){
    return insertQuickDial(info.quickDialId, info.title, info.url, info.iconUrl, info.icon, info.source, info.position, info.deletable, info.deleted, info.screen, info.language, info.flag, dedup, info.isFolder, info.parentId);
  }

  /**
   * Does nothing outside the main process. The lock covers only creating the handler and queuing
   * ResultMessageTask; the task itself runs later on the background executor.
   */
  public static synchronized void addQuickDialAsync(Context context, String title, String url){
    if (!AppUtils.isMainProcess()) return;

    initHandler();
    BackgroundExecutor.getInstance().execute(new ResultMessageTask(title, url, context));
  }

  /**
   * Adds the entry with no icon; return codes are those of addQuickDialWithIcon.
   */
  public static long addQuickDial(String title, String url){
    return addQuickDialWithIcon(title, url, null, null);
  }

  /**
   * Returns -2 when a non-deleted row already has this url, which sets it apart from the -1 of a
   * failed insert. Otherwise the entry goes after the highest stored position. For example, with a
   * maximum of 7 it goes to 8, and the top-level shift in insertQuickDialRow then moves no lower
   * rows.
   */
  public static long addQuickDialWithIcon(String title, String url, String iconUrl, Bitmap icon){
    long result;
    if (existsByUrl(url)){
      result = -2;
    }else{
      byte[] image = null;
      if (icon != null){
       image  = AppUtils.bitmapToBytes(icon);
      }

      int position = getMaxPosition() + 1;
      // The game center url is stored with source 1, the same source value that
      // getSourceItemsByLanguage, getSourceItemsByHost and getCarouselMap select; every other url
      // gets source 2.
      if(url != null && url.equals("mx://game_center")){
        result = insertQuickDial(-1, title, url, iconUrl, image, 1, position, true, false, "normal", null, 0, false, false, null);
      }else{
        result = insertQuickDial(-1, title, url, iconUrl, image, 2, position, true, false, "normal", null, 0, false, false, null);
      }
    }
    return result;
  }

  /**
   * Broadcasts the update and schedules an icon fetch whatever the insert returned, even -1.
   */
  public static synchronized long addQuickDialWithDrawable(String title, String url, Drawable drawable){
    long l = insertQuickDialDrawable(title, url, drawable);
    broadcastQuickDialUpdated();
    QuickDialManager.getInstance().scheduleIconFetch();

    return l;
  }

  /**
   * A drawable that is not a BitmapDrawable throws ClassCastException, which the catch-all turns
   * into -1. There is no existsByUrl check here, so a duplicate url in the current language comes
   * back as -1 from insertQuickDialRow, because dedup is false.
   */
  private static synchronized long insertQuickDialDrawable(String title, String url, Drawable drawable){
    try{
      int position = getMaxPosition();
      BitmapDrawable bd = null;
      if(drawable != null){
        bd = (BitmapDrawable)drawable;
      }

      byte[] iconData = null;
      if (bd != null)
      {
        iconData = AppUtils.bitmapToBytes(bd.getBitmap());
      }

      // Source 6 is the same value resetUrlEntry writes when it resets an entry.
      long l = insertQuickDial(-1, title, url, null, iconData, 6, position + 1, true, false, "normal", null, 0, false, false, null);
      return l;
    }catch (Exception e){
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * Listeners tell this update apart by the extra "type" set to "qd".
   */
  public static void broadcastQuickDialUpdated(){
    Intent msg = new Intent("com.mx.syremex.user.quickdial.updated");
    msg.putExtra("type", "qd");
    BroadcastRegistry.getInstance().broadcast(msg);
  }

  /**
   * MAX covers every row, including deleted rows and folder children. On an empty table MAX yields
   * NULL, which Cursor.getInt reads as 0, so the first appended entry gets position 1.
   */
  public static int getMaxPosition(){
    Cursor cursor = BrowserDatabaseHelper.getInstance().getUserDatabase().query("mxquickdial", new String[] { "Max(position)" }, null, null, null, null, null);
    int position = 0;
    if (cursor.moveToFirst()){
      position = cursor.getInt(cursor.getColumnIndex("Max(position)"));
    }
    cursor.close();
    return position;
  }

  /**
   * Counts every row, including deleted rows, folders and folder children.
   */
  public static int getQuickDialCount(){
    Cursor cursor = BrowserDatabaseHelper.getInstance().getUserDatabase().query("mxquickdial", new String[] { "Count(_id)" }, null, null, null, null, null);
    int count = 0;
    if (cursor.moveToNext()){
      count = cursor.getInt(cursor.getColumnIndex("Count(_id)"));
    }
    cursor.close();
    return count;
  }

  /**
   * Returns false for a null or empty url and when the query throws. Only rows with deleted == 0
   * count, and the url is compared exactly as given.
   */
  public static boolean existsByUrl(String url){
    if (url == null || "".equals(url)) return false;

    Cursor cursor = null;
    boolean b = false;
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    try{
      cursor = database.query("mxquickdial", QUICKDIAL_COLUMNS, new StringBuilder().append("url =? AND ").append("deleted == 0").toString(), new String[] { url }, null, null, null);

      b = cursor.getCount() > 0;
      String info = "url: " + url + " count: " + cursor.getCount();
    }catch (Exception e){
      e.printStackTrace();
    }finally{
      if (cursor != null) cursor.close();
    }
    return b;
  }

  /**
   * With delete true the row is removed; with false it is soft-deleted. Returns the count from
   * deleteCursorRows, or 0 when the id is missing or the query throws SQLException.
   */
  public static synchronized int deleteByRowId(long rowId, boolean delete){
    int result = 0;
    try{
    Cursor cursor = BrowserDatabaseHelper.getInstance().getUserDatabase().query("mxquickdial", QUICKDIAL_COLUMNS, "_id=" + rowId, null, null, null, null);
    result = deleteCursorRows(cursor, delete);
    // deleteCursorRows closes the cursor itself when it finds rows; this check closes it in the
    // empty case.
    if((cursor != null) && (!cursor.isClosed()))
      cursor.close();
    }catch(SQLException e){
      e.printStackTrace();
    }

    return result;
  }

  /**
   * The result holds the count from the last row handled, not a sum over all rows. The steps are
   * not wrapped in a transaction, so a failure partway through leaves the earlier rows changed.
   * The broadcast is sent only when the cursor had at least one row.
   */
  private static int deleteCursorRows(Cursor cursor, boolean delete)
  {
    int result = 0;
    // moveToNext only checks that the cursor is not empty; moveToFirst then rewinds so the loop
    // also handles the first row.
    if ((cursor != null) && (cursor.moveToNext()))
    {
      ArrayList<CharSequence> urls = new ArrayList<CharSequence>();
      SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();

      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        String url = cursor.getString(cursor.getColumnIndex("url"));
        
        int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        // parent_id is read with getInt, so a null parent reads as 0 and "-1" as -1. Only a
        // positive folder id leads to folder cleanup.
        int parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
        if (delete){
          result = database.delete("mxquickdial", "_id = " + rowId, null);
        }else{
          ContentValues values = new ContentValues();
          // A soft delete also clears parent_id, so the row stops counting as a child when
          // removeFromFolder counts the folder's contents.
          values.put("deleted", Boolean.valueOf(true));
          values.put("parent_id", (String)null);
          result = database.update("mxquickdial", values, "_id = " + rowId, null);
        }
		
		// Runs after the row is removed or detached, so the folder's count leaves it out. Example:
		// deleting one of two children leaves 1, so the remaining child takes the folder's place
		// and the folder row is deleted.
		if(parentId > 0)
			removeFromFolder(parentId);
				
        urls.add(url);

        cursor.moveToNext();
      }
      cursor.close();

      Intent msg = new Intent("com.mx.syremex.user.quickdial.deleted");
      msg.putCharSequenceArrayListExtra("extra_quickdial_deleted_urls", urls);

      BroadcastRegistry.getInstance().broadcast(msg);
    }
    return result;
  }

  /**
   * Counts children by parent_id alone, with no deleted filter. With one child, that child is
   * promoted and the folder is deleted. With zero children, the folder is deleted. With two or
   * more, nothing changes. Ids of 0 or below are ignored.
   */
  public static synchronized void removeFromFolder(long folderId) {
    if (folderId > 0) {
      SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
      Cursor cursor = database.query("mxquickdial", QUICKDIAL_COLUMNS, "parent_id=" + folderId, null, null, null, null);
      if (cursor != null) {
        int count = cursor.getCount();
        if (count == 1) { // Only 1 item is inside the folder
          cursor.moveToFirst();
          int id = cursor.getInt(cursor.getColumnIndex("_id"));
          
          Cursor folderCursor = database.query("mxquickdial", QUICKDIAL_COLUMNS, "_id=" + folderId, null, null, null, null);
          if(folderCursor != null) {
            folderCursor.moveToFirst();
            int prevPos = folderCursor.getInt(folderCursor.getColumnIndex("position")); // Position of folder
  					
  					// Set last item's position as folder position and set parent id as null
  					ContentValues values = new ContentValues();
  					// The promoted child inherits the folder's slot, so the top-level ordering
  					// keeps no gap.
  					values.put("position", prevPos);
  					values.put("parent_id", (String)null);
  					database.update("mxquickdial", values, "_id = " + id, null);
  					
  					// Delete folder as we have last item left inside the folder
  					database.delete("mxquickdial", "_id = " + folderId, null);
  					
  					folderCursor.close();
          }
        } else if (count == 0) {
					// Delete folder as folder is empty and should not be displayed
					database.delete("mxquickdial", "_id = " + folderId, null);
				}	      
      }
	    cursor.close();
	  }
	}
	

  /**
   * Hard-deletes every row whose url column equals the argument, whatever its language or deleted
   * flag. String.valueOf turns a null url into the text "null".
   */
  public static synchronized int deleteByUrl(String url){
    Cursor cursor = BrowserDatabaseHelper.getInstance().getUserDatabase().query("mxquickdial", QUICKDIAL_COLUMNS, "url=?", new String[] { String.valueOf(url) }, null, null, null);
    int result = deleteCursorRows(cursor, true);
    if ((cursor != null) && (!cursor.isClosed()))
      cursor.close();
    return result;
  }

  /**
   * Writes each row's ContentValues to the table named "quickdial" of the given database, one
   * update per _id. The order of the writes follows the HashMap's key order and has no effect on
   * the result.
   */
  private static synchronized void applyPositions(SQLiteDatabase database, HashMap<Integer, ContentValues> positions){
    for (Integer rowId : positions.keySet()){
      int id = rowId;
      ContentValues cv = positions.get(rowId);
      String info = "id: " + id + " position: " + cv.getAsInteger("position");
      database.update("quickdial", cv, "_id = " + id, null);
    }
  }

  /**
   * The values are written as given, with no encoding; returns the number of rows changed.
   */
  public static synchronized int updateQuickDial(ContentValues values, long rowId){
    return BrowserDatabaseHelper.getInstance().getUserDatabase().update("mxquickdial", values, "_id = " + rowId, null);
  }

  /**
   * Replaces the listed columns, encoding only title and url, and writes position only when the
   * flag is true. Icon, language and flag keep their stored values. Only SQLiteDiskIOException is
   * caught; other SQL errors reach the caller.
   */
  public static synchronized void updateQuickDialItem(QuickDialItemData info, long rowId, boolean position){
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    ContentValues values = new ContentValues();
    values.put("quickdial_id", info.quickDialId);
    values.put("title", CredentialValidator.encode(info.title));
    values.put("url", CredentialValidator.encode(info.url));
    values.put("icon_url", info.iconUrl);
    values.put("source", info.source);
    values.put("deletable", info.deletable);
    values.put("deleted", info.deleted);
    values.put("screen", info.screen);
    values.put("parent_id", info.parentId);
    values.put("is_folder", info.isFolder);
    if (position) values.put("position", info.position);
    try{
      database.update("mxquickdial", values, "_id = " + rowId, null);
    }catch (SQLiteDiskIOException e){
      e.printStackTrace();
    }
  }

  /**
   * Writes all positions in one transaction. Any exception is logged, and because
   * setTransactionSuccessful is skipped, every update in the batch is rolled back.
   */
  public static synchronized void updatePositions(ArrayList<QuickDialItemData> positions)
  {
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    database.beginTransaction();
    try
    {
      for (Iterator it = positions.iterator(); it.hasNext(); ) {
        QuickDialItemData data = (QuickDialItemData)it.next();
        ContentValues values = new ContentValues();
        values.put("position", data.position);

        database.update("mxquickdial", values, "_id=" + data.rowId, null);
        String log = "QuickDialDbWrapper updateQuickDialPositions drop info.rowId:" + data.rowId + " pos:" + data.position + " title:" + data.title;
      }

      database.setTransactionSuccessful();
    }catch (Exception e){
      e.printStackTrace();
    }finally{
      database.endTransaction();
    }
  }

  /**
   * Returns true once the update runs without throwing, even when no row has that _id, because the
   * update count is not checked.
   */
  public static synchronized boolean updatePosition(int rowId, int newPos){
    boolean success = false;
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    database.beginTransaction();
    try
    {
      ContentValues cv = new ContentValues();
      cv.put("position", newPos);

      database.update("mxquickdial", cv, "_id=" + rowId, null);
      database.setTransactionSuccessful();
      success = true;

      String log = "QuickDialDbWrapper updateQuickDialPositions drop info.rowId:" + rowId + " pos:" + newPos;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally {
      database.endTransaction();
    }
    return success;
  }

  /**
   * Adds the shift to every top-level row at position 0 or above; a negative shift moves rows
   * down. Example: a shift of 2 turns positions 0, 1, 2 into 2, 3, 4. Folder children keep their
   * positions.
   */
  public static synchronized boolean shiftPositions(int shift){
    boolean success = false;
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    database.beginTransaction();
    try
    {
      String sql = "UPDATE mxquickdial SET position=(position+ " + shift + " ) WHERE position>=0 AND (parent_id IS NULL or parent_id = \"-1\" )";
      database.execSQL(sql);

      database.setTransactionSuccessful();
      success = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally {
      database.endTransaction();
    }

    return success;
  }

  /**
   * Success means only that no exception occurred, not that a row matched. A null icon clears the
   * stored image, so the row shows up again in queryMissingIcons.
   */
  public static synchronized boolean updateIcon(int rowId, byte[] icon) {
    String log = "updateQuickDialItemIcon rowId:" + rowId;
    boolean success = false;
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    database.beginTransaction();
    try
    {
      ContentValues values = new ContentValues();
      values.put("icon", icon);
      database.update("mxquickdial", values, "_id=" + rowId, null);
      database.setTransactionSuccessful();
      success = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally {
      database.endTransaction();
    }
    return success;
  }

  /**
   * When any row has this url, every such row gets the encoded url as its title, loses its icon
   * and gets source 6. The cleared icon makes these rows show up in queryMissingIcons. Returns
   * false when no row matched.
   */
  public static synchronized boolean resetUrlEntry(String url){
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    boolean success = false;
    Cursor cursor = database.query("mxquickdial", QUICKDIAL_COLUMNS, "url=?", new String[] { url }, null, null, null);
    if (cursor.moveToNext()){
      success = true;
      ContentValues values = new ContentValues();
      values.put("title", CredentialValidator.encode(url));
      values.put("icon", (byte[])null);
      values.put("source", 6);

      database.update("mxquickdial", values, "url = ?", new String[] { url });
    }
    cursor.close();
    return success;
  }

  /**
   * Numbers the rows of the "quickdial" table in the given database 0, 1, 2 and so on by ascending
   * _id. For example, ids 4, 9 and 12 get positions 0, 1 and 2. All updates are collected first
   * and written afterwards by applyPositions, without a transaction.
   */
  public static synchronized void rebuildPositions(SQLiteDatabase db)
  {
    int position = 0;
    HashMap updates = new HashMap();
    Cursor cursor = db.query("quickdial", HISTORY_COLUMNS, null, null, null, null, "_id ASC");
    int recordCount = cursor.getCount();
    if (recordCount != 0){
      int idIndex = cursor.getColumnIndexOrThrow("_id");
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        int rowId = cursor.getInt(idIndex);
        ContentValues cv = new ContentValues();
        cv.put("position", Integer.valueOf(position));
        updates.put(rowId, cv);
        position++;
        cursor.moveToNext();
      }
    }
    cursor.close();
    applyPositions(db, updates);
  }

  /**
   * Returns at once; the database is handed to a QuickDialLoadTask on the TaskExecutor.
   */
  public static synchronized void postRebuildPositions(SQLiteDatabase db){
    TaskExecutor.getInstance().execute(new QuickDialLoadTask(db));
  }

  /**
   * The icon url and row id are bound as arguments rather than spliced into the SQL text.
   */
  private static synchronized void updateIconUrl(long rowId, String iconUrl){
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    String sql = "update mxquickdial set icon_url=? where _id=?";
    database.execSQL(sql, new Object[] { iconUrl, Long.valueOf(rowId) });
  }

  /**
   * Only the first non-deleted row with this url and no icon is considered, and it gets the new
   * icon url only when its stored icon_url is empty. An icon url that is already set is never
   * replaced. The icon fetch is scheduled only after such a write.
   */
  public static void updateTouchIconByWebUrl(String url, String iconUrl){
    String threadInfo = "updateTouchIconUrlByWebUrl ThreadInfo=" + Thread.currentThread();
    Cursor cursor = queryMissingIconByUrl(url);
    if ((cursor != null) && (cursor.getCount() > 0)){
      cursor.moveToFirst();
      String icon = cursor.getString(cursor.getColumnIndex("icon_url"));
      if (TextUtils.isEmpty(icon))
      {
        long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        updateIconUrl(rowId, iconUrl);
        QuickDialManager.getInstance().scheduleIconFetch();
      }
    }
    if (cursor != null)
      cursor.close();
  }

  /**
   * Unlike queryByLanguage, rows with a null language are not returned. The result is null when
   * the query throws, so callers must check for null before reading it.
   */
  public static synchronized Cursor queryCurrentLanguage(){
    Cursor cursor = null;
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    String language = BrowserConfig.getDefaultLanguage();

    try{
      cursor = database.rawQuery("select * from mxquickdial where deleted=0 AND language = '" + language + "'", null);
    }catch (Exception e){
      e.printStackTrace();
    }
    return cursor;
  }

  /**
   * Includes deleted rows and folders; returns null when the query throws, and the caller must
   * close a non-null cursor.
   */
  public static synchronized Cursor queryMissingIcons(){
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    Cursor cursor = null;
    try{
      cursor = database.query("mxquickdial", QUICKDIAL_COLUMNS, "icon is null ", null, null, null, null);
    }catch (Exception e){
      e.printStackTrace();
    }
    return cursor;
  }

  /**
   * Returns null both for a null or empty url and when the query throws.
   */
  private static synchronized Cursor queryMissingIconByUrl(String url){
    Cursor cursor = null;
    if ((url == null) || ("".equals(url))) return cursor;

    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    try{
      cursor = database.query("mxquickdial", QUICKDIAL_COLUMNS, new StringBuilder().append("url =? AND ").append("deleted == 0").append(" AND ").append("icon is null").toString(), new String[] { url }, null, null, null);

      String info = "url: " + url + " count: " + cursor.getCount();
    }catch (Exception e){
      e.printStackTrace();
    }

    return cursor;
  }

  /**
   * Reads the row through CursorToItemsParser into a list and returns its first element. Returns
   * null when no row has that _id or when reading throws.
   */
  public static synchronized QuickDialItemData getQuickDialItem(int rowId){
    List quickdialItemDataList = null;
    QuickDialItemData data = null;
    try{
      SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
      String whereClause = null;

      whereClause = "_id=" + rowId;

      Cursor cursor = database.query("mxquickdial", QUICKDIAL_COLUMNS, whereClause, null, null, null, null);
      ArrayList items = new ArrayList();
      CursorToItemsParser parser = new CursorToItemsParser(items);
      quickdialItemDataList = DbUtils.readCursor(cursor, items, parser);
      cursor.close();
    }catch(Exception e){
      e.printStackTrace();
    }
    if (quickdialItemDataList != null && quickdialItemDataList.size()!=0){
      data =(QuickDialItemData)quickdialItemDataList.get(0);
    }
    return data;
  }

  /**
   * Keys the map by quickdial_id and keeps the first row seen for each id; with no ORDER BY, which
   * duplicate wins is not fixed. A null language removes the filter entirely, so rows of every
   * source and language are read, and each item's language is then set to null.
   */
  public static synchronized HashMap<Integer, QuickDialItemData> getSourceItemsByLanguage(String language){
    HashMap<Integer, QuickDialItemData> map = new HashMap<Integer, QuickDialItemData>();
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    Cursor cursor = null;
    String selection = null;

    if (language != null) selection = "source = 1 AND language = '" + language + "'";
    try{
      cursor = database.query("mxquickdial", QUICKDIAL_COLUMNS, selection, null, null, null, null);
      while (cursor.moveToNext()){
        int quickdialId = cursor.getInt(cursor.getColumnIndex("quickdial_id"));
        if (map.containsKey(quickdialId)) continue;

        int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        QuickDialItemData info = new QuickDialItemData();
        String url = cursor.getString(cursor.getColumnIndex("url"));
        String iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        boolean modified = cursor.getInt(cursor.getColumnIndex("user_modified")) > 0;
        boolean deleted = cursor.getInt(cursor.getColumnIndex("deleted")) > 0;
        int pos = cursor.getInt(cursor.getColumnIndex("position"));
        boolean isFolder = cursor.getInt(cursor.getColumnIndex("is_folder")) != 0;
        String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
        info.rowId = rowId;
        info.quickDialId = quickdialId;
        info.url = url;
        info.title = title;
        info.iconUrl = iconUrl;
        info.userModified = modified;
        info.deleted = deleted;
        info.position = pos;
        info.language = language;
        info.isFolder = isFolder;
        info.parentId = parentId;
        map.put(Integer.valueOf(quickdialId), info);
      }
    }catch (Exception e){
      e.printStackTrace();
    }finally{
      if (cursor != null)
        cursor.close();
    }
    return map;
  }

  /**
   * Keys the map by the url's host, skips rows whose url has no host, and keeps the first row for
   * each host. The quickDialId field is left unset on these items, unlike in
   * getSourceItemsByLanguage.
   */
  public static synchronized HashMap<String, QuickDialItemData> getSourceItemsByHost(){
    HashMap map = new HashMap();
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    Cursor cursor = null;
    String language = BrowserConfig.getDefaultLanguage();
    String selection = "source = 1 AND language = '" + language + "'";
    try{
      cursor = database.query("mxquickdial", QUICKDIAL_COLUMNS, selection, null, null, null, null);
      while (cursor.moveToNext()){
        String url = cursor.getString(cursor.getColumnIndex("url"));
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) continue;
        if (map.containsKey(host)) continue;

        QuickDialItemData info = new QuickDialItemData();

        int rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String icon_url = cursor.getString(cursor.getColumnIndex("icon_url"));
        boolean userModified = cursor.getInt(cursor.getColumnIndex("user_modified")) > 0;
        boolean deleted = cursor.getInt(cursor.getColumnIndex("deleted")) != 0;

        boolean isFolder = cursor.getInt(cursor.getColumnIndex("is_folder")) > 0;
        int position = cursor.getInt(cursor.getColumnIndex("position"));
        String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
        String lang = cursor.getString(cursor.getColumnIndex("language"));

        info.rowId = rowid;
        info.title = title;
        info.url = url;
        info.iconUrl = icon_url;
        info.userModified = userModified;
        info.deleted = deleted;
        info.parentId = parentId;
        info.position = position;
        info.isFolder = isFolder;
        info.language = lang;

        map.put(host, info);
      }
    }catch (Exception e){
      e.printStackTrace();
    }finally{
      if (cursor != null)
        cursor.close();
    }
    return map;
  }

  /**
   * The left join keeps entries that have no carousel row; their version reads as 0. Rows are
   * sorted by position and then carousel_pos, so the version kept for each id comes from its
   * lowest carousel_pos row. Id -1, the value used when users add entries, is skipped.
   */
  public static HashMap<Integer, QuickDialItemData> getCarouselMap(String language){
    HashMap map = new HashMap();

    Cursor cursor = null;
    try {
      String selection = null;
      selection = "source = 1 AND language = '" + language + "'";
      SQLiteDatabase mDb = BrowserDatabaseHelper.getInstance().getUserDatabase();
      StringBuilder select = new StringBuilder();
      SQLiteQueryBuilder.appendColumns(select, QUICKDIAL_JOIN_COLUMNS);
      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      builder.setTables("mxquickdial left join mxquickdial_carousel on (mxquickdial.quickdial_id=mxquickdial_carousel.qd_id)");
      String sortOrder = "position asc,carousel_pos asc";
      cursor = builder.query(mDb, QUICKDIAL_JOIN_COLUMNS, selection, null, null, null, sortOrder);
      while (cursor.moveToNext()) {
        int quickdialId = cursor.getInt(cursor.getColumnIndex("quickdial_id"));
        if (quickdialId == -1) continue;
        if (map.containsKey(quickdialId)) continue;

        QuickDialItemData info = new QuickDialItemData();

        String url = cursor.getString(cursor.getColumnIndex("url"));
        String iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
        boolean modified = cursor.getInt(cursor.getColumnIndex("user_modified")) > 0;
        int version = cursor.getInt(cursor.getColumnIndex("version"));

        info.quickDialId = quickdialId;
        info.url = url;
        info.iconUrl = iconUrl;
        info.userModified = modified;
        info.version = version;

        map.put(quickdialId, info);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally {
      if (cursor != null)
        cursor.close();
    }
    return map;
  }

  /**
   * Inserts all items in one transaction. Only IllegalStateException is caught, and after it the
   * batch is rolled back; any other exception also rolls back and reaches the caller.
   */
  public static void insertCarouselItems(List<QuickDialCarouselItem> items){
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    try{
      database.beginTransaction();

      for (QuickDialCarouselItem info : items){
        ContentValues values = new ContentValues();
        values.put("qd_id", info.qdId);
        String title = info.title;
        if (title != null) title = title.trim();
        values.put("carouse_title", CredentialValidator.encode(title));

        values.put("version", info.qdVersion);
        values.put("carousel_pos", info.position);
        values.put("carousel_screen", info.screen);
        String url = info.url;
        if (url != null) url = url.trim();
        values.put("carouse_url", CredentialValidator.encode(url));

        String iconUrl = info.iconUrl;
        if (iconUrl != null) iconUrl = iconUrl.trim();
        values.put("carousel_icon_url", CredentialValidator.encode(iconUrl));

        values.put("carousel_icon", info.data);

        database.insert("mxquickdial_carousel", null, values);
      }
      database.setTransactionSuccessful();
    }catch (IllegalStateException e) {
      e.printStackTrace();
    }
    finally {
      database.endTransaction();
    }
  }

  /**
   * Trims and encodes the icon url the same way insertCarouselItems stores it, so the WHERE clause
   * can match stored rows.
   */
  public static void updateCarouselIcon(String iconUrl, byte[] icon){
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    ContentValues values = new ContentValues();
    values.put("carousel_icon", icon);
    String iconUrlTrim = iconUrl;
    if (iconUrlTrim != null) iconUrlTrim = iconUrlTrim.trim();
    database.update("mxquickdial_carousel", values, "carousel_icon_url=?", new String[] { String.valueOf(CredentialValidator.encode(iconUrlTrim)) });
  }

  /**
   * Matches a single carousel row by its _id.
   */
  public static void updateCarouselIcon(long id, byte[] icon){
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    ContentValues values = new ContentValues();
    values.put("carousel_icon", icon);
    database.update("mxquickdial_carousel", values, "_id=?", new String[] { String.valueOf(id) });
  }

  /**
   * Removes every carousel row linked to this quick dial id.
   */
  public static void deleteCarouselItems(int qdId)
  {
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    database.delete("mxquickdial_carousel", "qd_id= ?", new String[] { qdId + "" });
  }

  /**
   * Empties the carousel table; quick dial rows are not touched.
   */
  public static void deleteAllCarouselItems(){
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    database.delete("mxquickdial_carousel", null, null);
  }

  /**
   * Returns null when the query throws; the caller must close a non-null cursor.
   */
  public static synchronized Cursor queryCarouselMissingIcons(){
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    Cursor cursor = null;
    try {
      cursor = database.query("mxquickdial_carousel", CAROUSEL_COLUMNS, "carousel_icon is null", null, null, null, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return cursor;
  }

  /**
   * The work runs on the background executor.
   */
  public static void saveRecommendPrefs(Context context, String packageName){
    // The preferences object is created on the calling thread; the ClearFlagTask receives it
    // together with the package name.
    SharedPreferences prefs = context.getSharedPreferences("qd_rcmd", Context.MODE_PRIVATE);
    BackgroundExecutor.getInstance().post(new ClearFlagTask(prefs, packageName));
  }

  // Synchronized like the other writes: the lock comes before the transaction, whose folder
  // insert takes it too.
  public final static synchronized String runQuickDialQuery(String userId, int pos, String... ids)
  {
    // The empty string is passed as the second argument, which has the same String type this
    // method returns.
    SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getUserDatabase();
    return DbUtils.runInTransaction(db, "", new UpdatePositionsTransaction(userId, pos, ids));
  }

  /**
   * Detaches the row without changing its position, and unlike deleteCursorRows it does not call
   * removeFromFolder. A folder emptied this way keeps its row.
   */
  public final static int clearParentId(int id){
    SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
    ContentValues values = new ContentValues();
    values.put("parent_id", (String)null);
    return database.update("mxquickdial", values, "_id = " + id, null);
  }

  /**
   * The UpdateTitleTransaction constructor receives title before searchStr, the reverse of this
   * method's parameter order. Boolean false is passed as the second argument.
   */
  public final static boolean existsInFolder(String searchStr, String title)
  {
    SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getUserDatabase();
    return DbUtils.runInTransaction(db, Boolean.valueOf(false), new UpdateTitleTransaction(title, searchStr)).booleanValue();
  }

  /**
   * Returns non-deleted children of the folder ordered by position. A maxCnt of 0 or less means no
   * limit; for example, a maxCnt of 4 becomes the limit "4".
   */
  public final static Cursor queryChildren(String parentId, int maxCnt)
  {
    String limit = (maxCnt > 0) ? String.valueOf(maxCnt) : null;
    return BrowserDatabaseHelper.getInstance().getUserDatabase().query("mxquickdial", QUICKDIAL_COLUMNS, "parent_id = ?  and deleted == 0 ", new String[] { parentId }, null, null, "position ASC ", limit);
  }
}
