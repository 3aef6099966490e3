/*
 * Callback that DatabaseHelper invokes, with the registered database name, when SQLiteOpenHelper
 * creates or upgrades that database.
 */
package com.mx.braretro;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseUpgradeListener {
    public void onDatabaseCreate(String name, SQLiteDatabase db);

    public void onDatabaseUpgrade(String name, SQLiteDatabase db, int oldVersion, int newVersion);
}
