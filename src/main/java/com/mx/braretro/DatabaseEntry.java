/*
 * Holds one registered database's name, schema version and create/upgrade listener, plus the
 * SQLiteOpenHelper that DatabaseManager builds on first getWritableDatabase.
 */
package com.mx.braretro;

import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseEntry {
	final DatabaseManager manager;
	public String name;
    public int version;
    public DatabaseUpgradeListener listener;
    public SQLiteOpenHelper helper;
    DatabaseEntry(DatabaseManager manager, String name, int version, DatabaseUpgradeListener listener) {
    	this.manager = manager;
    	this.name = name;
    	this.version = version;
    	this.listener = listener;
    }
}
