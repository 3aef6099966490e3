/*
 * Moves bookmarks from an older database into the current one. migrate finds the old file by
 * account name and opens it. copyBookmarks copies the matching rows into the target inside one
 * transaction. The old database is then closed, and its file is deleted only if the copy finished.
 * The caller supplies the target database, which stays open.
 */
package com.mx.syremex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mx.oblevia.AccountManager;

import java.io.File;

public final class LegacyBookmarkMigrator {
    private Context context;
    /**
     * Null until migrate opens the old file.
     */
    private SQLiteDatabase database;//原旧数据
    private SQLiteDatabase targetDatabase;//新数据库
    
    LegacyBookmarkMigrator(Context context, SQLiteDatabase database) {
        this.context = context;
        this.targetDatabase = database;
    }

    private void copyBookmarks() {
        // Selects rows whose type has bit value 2 set. For example, type 6 (binary 110) matches
        // and type 4 does not.
        Cursor cursor = database.query(
                "bookmarks",
                new String[]{"_id", "guid", "parent_id", "level", "title",
                        "url", "type", "order_val"},//旧数据表字段
                " (type & " + 2 + ") = " + 2, null, null, null, null);
        if (null != cursor) {
            targetDatabase.beginTransaction();

            try {
                for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor
                        .moveToNext()) {
                    ContentValues values = new ContentValues();
                    // Ids are copied unchanged, so parent values taken from parent_id keep
                    // referring to the same ids.
                    values.put("_id", Long.valueOf(cursor.getLong(0)));
                    values.put("guid", cursor.getString(1));
                    values.put("parent", Long.valueOf(cursor.getLong(2)));
                    values.put("level",
                            Integer.valueOf(cursor.getInt(3)));
                    values.put("title", cursor.getString(4));
                    values.put("url", cursor.getString(5));
                    // Old type 6 becomes 1, and every other type becomes 0.
                    values.put(
                            "type",
                            Integer.valueOf(cursor.getInt(6) != 6 ? 0 : 1));
                    values.put("position",
                            Integer.valueOf(cursor.getInt(7)));
                    // On a failed row, insert returns -1 rather than throwing, so that row is
                    // skipped and the transaction still commits.
                    targetDatabase.insert("bookmark", null, values);
                }
                targetDatabase.setTransactionSuccessful();
                return;
            } finally {
                // endTransaction commits only if setTransactionSuccessful ran. An exception thrown
                // earlier rolls back every insert, and the cursor is closed in both cases.
                targetDatabase.endTransaction();
                cursor.close();
            }
        } else {
            return;
        }
    }

    /**
     * A signed-in user's old database is named USER<id>.db, so user id 123 gives USER123.db.
     * Without a user id the name is mxbrowser.db.
     */
    static String getLegacyDbName() {
        AccountManager.getInstance();
        String userId = AccountManager.getUserId();
        String dbName = "mxbrowser.db";//不登陆用这个
        if (!TextUtils.isEmpty(userId))
            dbName = (new StringBuilder("USER")
                    .append(userId).append(".db").toString());//登陆了用这个
        return dbName;
    }

    /**
     * 迁移老书签数据
     */
    final void migrate() {
        boolean existsOld = false;//旧数据库文件是否存在
        String dbName = getLegacyDbName();
        existsOld = context.getDatabasePath(dbName).exists();//老数据文件是否存在
        // The file is opened only after it is known to exist, so openOrCreateDatabase does not
        // create an empty one here.
        if (existsOld && null == database)
            database = context.openOrCreateDatabase(dbName,
                    Context.MODE_PRIVATE, null);

        if (existsOld) {
            // If copyBookmarks throws, copied stays false: the old file is kept and the exception
            // still propagates after the close.
            boolean copied = false;
            try {
                copyBookmarks();//读取老数据库的bookmark表数据并写入新数据库
                copied = true;
            }
            finally {
                String dbPath = database.getPath();//老数据库文件路径
                // The database is closed before the delete, so the file is no longer open when it
                // is removed.
                database.close();
                if (copied)
                    (new File(dbPath)).delete();//老数据库文件删除
            }
        }
    }
}
