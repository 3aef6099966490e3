/*
 * Opens a registered database through SQLiteOpenHelper and hands its create and upgrade callbacks,
 * with the database name, to the listener stored in the DatabaseEntry.
 */
package com.mx.braretro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {
	final DatabaseManager manager;
	final String name;
	final DatabaseEntry entry;
	DatabaseHelper(DatabaseManager manager, Context context, String dbName, int dbVersion, String name, DatabaseEntry entry) {
		// A null cursor factory gives the default cursors. When the database is opened,
		// SQLiteOpenHelper compares dbVersion with the stored version to choose between onCreate
		// and onUpgrade.
		super(context, dbName, null, dbVersion);
		this.manager = manager;
		this.name = name;
		this.entry = entry;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		String msg = "oncreate db : " + name;
		entry.listener.onDatabaseCreate(name, db);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		entry.listener.onDatabaseUpgrade(name, db, oldVersion, newVersion);
	}
}
