/*
 * Moves a set of quick-dial rows under one parent inside a transaction supplied by the caller,
 * gives them consecutive positions and returns the parent id as a string. With no parent id, a new
 * folder is created first and numbering starts at 0. With an existing parent, numbering starts at
 * that parent's current child count.
 */
package com.mx.syremex.navigation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.mx.syremex.util.DbUtils;
import com.mx.syremex.util.TransactionWork;

final class UpdatePositionsTransaction implements TransactionWork {
    final String parentId;
    final byte[] blob;
    final int position;
    final String[] ids;

    UpdatePositionsTransaction(String parentId, int position, String[] ids) {
        this.parentId = parentId;
        this.blob = null;
        this.position = position;
        this.ids = ids;
    }

    public final Object doInTransaction(SQLiteDatabase db) {
        String _parentId = parentId;
        int _newPositon = 0;
        // The new folder takes its position from the constructor and a null icon, since blob is
        // always null in this class.
        if (_parentId == null) {
            // No parent given: create a new parent entry
            _parentId = String.valueOf(QuickDialDb.insertFolder(
                    String.valueOf(-1), "", blob,
                    position, "normal"));
        } else {
            // Existing parent: append after its current children
            Cursor cursor = db
                    .rawQuery(
                            DbUtils.fillTemplate(
                                    "SELECT count(*) FROM #{mxquickdial} WHERE #{parent_id}=?",
                                    "mxquickdial", "parent_id"),
                            new String[] { parentId });
            // count(*) always yields exactly one row, so moveToFirst succeeds even for a parent
            // with no children, which gives 0.
            cursor.moveToFirst();
            _newPositon = cursor.getInt(0);
            cursor.close();
        }
        SQLiteStatement statement = db.compileStatement(DbUtils.fillTemplate("UPDATE #{mxquickdial} SET #{positon}=?, #{parent_id}=? where #{_id} = ?",
                "mxquickdial", "position", "parent_id", "_id"));
        // Positions follow array order. For example, a parent with 4 children and ids {"7","9"}
        // gives row 7 position 4 and row 9 position 5. The single compiled statement is rebound
        // for each id.
        for (int i = 0; i < ids.length; i++) {
            statement.bindString(1, String.valueOf(_newPositon + i));
            statement.bindString(2, _parentId);
            statement.bindString(3, ids[i]);
            statement.execute();
        }
        statement.close();
        return _parentId;
    }
}
