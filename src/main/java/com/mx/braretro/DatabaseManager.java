/*
 * Keeps a process-wide map from database name to DatabaseEntry. Callers register a name, version
 * and listener first. getWritableDatabase then builds that entry's DatabaseHelper on first use and
 * opens it. closeAll closes every helper and empties the map, so a name must be registered again
 * before it is opened again.
 */
package com.mx.braretro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;

public final class DatabaseManager {
	HashMap<String, DatabaseEntry> databases = new HashMap<String, DatabaseEntry>();
	private static DatabaseManager instance = null;
	public static DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}
	
	public final void register(String name, int version, DatabaseUpgradeListener listener) {
		// A name already registered keeps its first version and listener; later calls with the
		// same name are ignored.
		if (databases.get(name) == null) {
			DatabaseEntry item = new DatabaseEntry(this, name, version, listener);
			databases.put(name, item);
		}
	}
	
	public final boolean isRegistered(String name) {
		return (databases.containsKey(name));
	}
	
	public final synchronized SQLiteDatabase 
	    getWritableDatabase(Context context, String name) {
		SQLiteDatabase db = null;
		DatabaseEntry item = databases.get(name);
		if (item == null) {
			throw new IllegalStateException(
			        "dbName:[" + name + "] not registered or has already closed");
		} else if (item.helper == null) {
		    // The helper is built once per entry and reused, so the version given at registration
		    // stays fixed for that helper.
		    item.helper = new DatabaseHelper(this, context, name, item.version, name, item);
		}
		db = item.helper.getWritableDatabase();
		return db;
	}
	
	public final void closeAll() {
	    final Iterator<String> names = databases.keySet().iterator();
	    while (names.hasNext()) {
	    	String name = names.next();
	    	DatabaseEntry item = databases.get(name);
	        if(item != null) {
	        	if (item.helper != null) {
		    		item.helper.close();
		    	}
		    	// Removing through the iterator avoids a ConcurrentModificationException while
		    	// walking the key set.
		    	names.remove();
		    } else {
	            final String msg = "dbName: [" + name + "] not open or has closed";
	            throw new IllegalStateException(msg);
	        }
	    }
	}
}
