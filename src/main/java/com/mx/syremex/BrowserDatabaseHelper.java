/*
 * Creates and migrates the SQLite schemas for two kinds of database, chosen by name. One is a
 * per-user database whose name starts with "mxbrowser_" and holds bookmarks, history, quick dial,
 * offline messages, feedback and autofill. The other is the shared "mxcommon.db", which holds
 * statistics, reader channels and items, weather, favicons and top-level domains. init stores the
 * Context, registers both names with DatabaseManager at versions 110 and 117, and subscribes to
 * the account-change broadcast. The create and upgrade callbacks branch on the database name; on
 * an account change, onReceiveAction registers the new user database and repoints the dbName field
 * that getUserDatabase reads.
 */
package com.mx.syremex;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.navigation.QuickDialDb;
import com.mx.syremex.navigation.reader.ReaderConfig;
import com.mx.syremex.weather.WeatherDatabase;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.DatabaseManager;
import com.mx.braretro.DatabaseUpgradeListener;

/**
 * 
 * db中表的构成及字段简化定义 bookmark: 保存书签 guid：ID
 * 
 * url：地址
 */
public final class BrowserDatabaseHelper implements DatabaseUpgradeListener, ActionReceiver {

	/**
	 * Volatile so that the double-checked lock in getInstance never hands another thread a
	 * reference to a partly constructed object.
	 */
	private static volatile BrowserDatabaseHelper instance = null;
	/**
	 * Name of the current user database, which getUserDatabase opens; init replaces the default
	 * with the account's name, and each valid account-change broadcast replaces it again.
	 */
	private String dbName = "mxbrowser_default.db";
	/**
	 * Null until init runs; the accessors, the legacy checks and the reader bookmark seeding all
	 * dereference it, so init must come first.
	 */
	private Context context = null;

	/**
	 * Lazy singleton: the outer null check skips locking once the instance exists, and the inner
	 * check stops two threads that both saw null from building two instances.
	 */
	public static BrowserDatabaseHelper getInstance() {
		if (instance == null) {
			synchronized (BrowserDatabaseHelper.class) {
				if (instance == null) {
					instance = new BrowserDatabaseHelper();
				}
			}
		}
		return instance;
	}

	@Override
	public void onDatabaseCreate(String dbName, SQLiteDatabase db) {
		// A prefix match, so every account's user file gets the same schema, while the common file
		// needs an exact name; any other name gets no tables here.
		if (dbName.startsWith("mxbrowser_")) {
			// This is the full current bookmark schema, including most_favorite and fast_group,
			// which the upgrade path adds below version 103; a new column must go in both places.
			db.execSQL("CREATE TABLE IF NOT EXISTS bookmark (_id INTEGER PRIMARY KEY, parent INTEGER, guid VARCHAR[40], title TEXT, url TEXT, position INTEGER DEFAULT 0, level INTEGER DEFAULT 0, visits INTEGER DEFAULT 0, src INTEGER DEFAULT 0, type INTEGER DEFAulT 0, last_modify LONG, favicon BLOB DEFAULT NULL, most_favorite INTEGER DEFAULT 0, fast_group INTEGER DEFAULT 0);");
			db.execSQL("CREATE INDEX  IF NOT EXISTS bmIdxPid ON bookmark(parent)");
			db.execSQL("CREATE INDEX  IF NOT EXISTS bmIdxGuid ON bookmark(guid)");
			db.execSQL("CREATE INDEX IF NOT EXISTS bmIdxUrl ON bookmark (url)");
			db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY,title TEXT,url TEXT,visits INTEGER,last_visit LONG,status INTEGER DEFAULT 0, favicon BLOB DEFAULT NULL, add_to_qa INTEGER);");
			db.execSQL("CREATE TABLE IF NOT EXISTS off_msg (_id INTEGER PRIMARY KEY,server_path TEXT,from_dev_id TEXT,status INTEGER DEFAULT 0);");
			db.execSQL("CREATE INDEX IF NOT EXISTS offmsgPath ON off_msg(server_path)");
			db.execSQL("CREATE TABLE IF NOT EXISTS mxquickdial (_id INTEGER PRIMARY KEY,quickdial_id TEXT DEFAULT '-1',title TEXT,url TEXT,source INTEGER DEFAULT 1,position INTEGER,deletable INTEGER DEFAULT 1,deleted INTEGER DEFAULT 0,screen TEXT,language TEXT,flag INTEGER DEFAULT 0,user_modified INTEGER DEFAULT 0,is_folder INTEGER DEFAULT 0,parent_id TEXT,icon_url TEXT,icon BLOB DEFAULT NULL);");
			db.execSQL("CREATE TABLE IF NOT EXISTS feedback (_id INTEGER PRIMARY KEY,msg_id TEXT,reply_Date TEXT,feedback_content TEXT,reply_content TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS mxquickdial_carousel (_id INTEGER PRIMARY KEY,qd_id TEXT DEFAULT -1,carouse_title TEXT,carouse_url TEXT,version INTEGER DEFAULT 0,carousel_pos INTEGER DEFAULT 0,carousel_screen TEXT,carousel_icon_url TEXT,carousel_icon BLOB DEFAULT NULL);");
			db.execSQL("CREATE TABLE IF NOT EXISTS mxautofill (host TEXT PRIMARY KEY,username TEXT,password TEXT);");

			// Runs after every user table exists and only at creation, so a database that is
			// merely upgraded never re-imports legacy bookmarks.
			new LegacyBookmarkMigrator(context, db).migrate();
		} else if (dbName.equals("mxcommon.db")) {
			db.execSQL(" create table IF NOT EXISTS statisticswebsort (_id integer primary key ,eventtype integer ,eventsort text,eventcontent text,eventcount integer,timestamp long );");
			db.execSQL(" create table IF NOT EXISTS statisticswebcount (_id integer primary key ,eventtype integer ,eventcontent text,eventcount integer,timestamp long );");
			db.execSQL("CREATE TABLE IF NOT EXISTS statisticsui (_id INTEGER PRIMARY KEY,buttonname INTEGER, buttontype INTEGER, tapcount INTEGER, timestamp LONG );");
			db.execSQL(" create table IF NOT EXISTS statisticsue (_id integer primary key ,eventtype integer ,eventcontent text,timestamp long );");
			db.execSQL("CREATE TABLE IF NOT EXISTS statistics (_id INTEGER PRIMARY KEY,time LONG,login_state INTEGER,type_name TEXT,type_action TEXT,data TEXT);");
			db.execSQL("create table if NOT EXISTS statisticsposition1 (_id INTEGER PRIMARY KEY, biz_type TEXT , mx_position TEXT , display_content TEXT , url_content TEXT , start_timestamp LONG , end_timestamp LONG , _count INTEGER );");
			db.execSQL(" create table IF NOT EXISTS statisticscloud (_id integer primary key autoincrement,info varchar );");
			db.execSQL("create table if not EXISTS promotion_stats (_id INTEGER PRIMARY KEY, m TEXT , n TEXT , track_time LONG );");
			db.execSQL("create table if not exists reader (_id INTEGER PRIMARY KEY,title TEXT,section_id INTEGER ,description TEXT,icon BLOB default null,show_img BLOB default null,show_title TEXT default null,icon_url TEXT default null,parent_id INTEGER,language TEXT default null,position INTEGER,sort_id INTEGER,status INTEGER,unread_count INTEGER DEFAULT 0);");
			db.execSQL("CREATE INDEX IF NOT EXISTS index_language ON reader (language)");
			db.execSQL("CREATE INDEX IF NOT EXISTS index_parent_id ON reader (parent_id)");
			db.execSQL("CREATE INDEX IF NOT EXISTS index_section_id ON reader (section_id)");
			db.execSQL("CREATE INDEX IF NOT EXISTS index_status ON reader (status)");
			db.execSQL("create table if not exists reader_item (_id INTEGER PRIMARY KEY,title TEXT,item_id INTEGER,from_uri TEXT,icon_url TEXT,icon_path TEXT,info LONGTEXT,brief TEXT,creator TEXT,item_updated LONG,section_id TEXT,has_read INTEGER DEFAULT 0,top_news INTEGER DEFAULT 0,old_section_id TEXT,info_type INTEGER DEFAULT 0);");
			db.execSQL("CREATE INDEX IF NOT EXISTS index_item_id ON reader_item (item_id)");
			db.execSQL("CREATE INDEX IF NOT EXISTS index_item_section_id ON reader_item (section_id)");
			db.execSQL("CREATE TABLE IF NOT EXISTS weather_table (area_id INTEGER PRIMARY KEY,city TEXT,history INTEGER,hot_city INTEGER,is_china INTEGER,history_data TEXT,update_date TEXT);");
			// Seeding must follow the CREATE of reader, because both helpers insert rows into it:
			// channels take positions 0, 1, 2 and so on, and the bookmark row takes position 5.
			insertDefaultReaderChannels(db);
			insertDefaultReaderBookmark(db);
			db.execSQL("CREATE TABLE IF NOT EXISTS mxfavicon (host TEXT PRIMARY KEY,favicon BLOB DEFAULT NULL,TOUCH_ICON BLOB DEFAULT NULL);");
			db.execSQL("CREATE TABLE IF NOT EXISTS statisticsad (adid INTEGER PRIMARY KEY, adurl TEXT, adtitle TEXT, showcount INTEGER );");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS mx_top_level_domain (tld_name TEXT PRIMARY KEY);");
			// The TLD table is created on the line above so that the list initialisation has a
			// table to fill.
			TopLevelDomain.getInstance().initTldList(context);
			// weather_table already exists at this point, which the asynchronous city-data
			// initialisation relies on.
			new WeatherDatabase(context, db).initAsync();
		}
	}

	@Override
	public void onDatabaseUpgrade(String dbName, SQLiteDatabase db,
			int oldVersion, int newVersion) {
		String upgrade = "onUpgrade dbName=" + dbName + ";oldVersion="
				+ oldVersion + ";newVersion=" + newVersion;
		// Each step tests oldVersion < N with no else, so a database several versions behind runs
		// every later step in ascending order. For example, oldVersion 107 runs the steps for 108,
		// 109, 110, 112 through 117; tables use IF NOT EXISTS, so repeating a CREATE does no harm.
		if (dbName.equals("mxcommon.db")) {
			if (oldVersion < 101) {
				db.execSQL("CREATE TABLE IF NOT EXISTS statisticsui (_id INTEGER PRIMARY KEY,buttonname INTEGER, buttontype INTEGER, tapcount INTEGER, timestamp LONG );");
				db.execSQL(" create table IF NOT EXISTS statisticsue (_id integer primary key ,eventtype integer ,eventcontent text,timestamp long );");
			}
			if (oldVersion < 102) {
				db.execSQL(" create table IF NOT EXISTS statisticswebcount (_id integer primary key ,eventtype integer ,eventcontent text,eventcount integer,timestamp long );");
			}
			if (oldVersion < 103) {
				db.execSQL(" create table IF NOT EXISTS statisticswebsort (_id integer primary key ,eventtype integer ,eventsort text,eventcontent text,eventcount integer,timestamp long );");
			}

			if (oldVersion < 106) {
				db.execSQL("create table if NOT EXISTS statisticsposition1 (_id INTEGER PRIMARY KEY, biz_type TEXT , mx_position TEXT , display_content TEXT , url_content TEXT , start_timestamp LONG , end_timestamp LONG , _count INTEGER );");
			}

			if (oldVersion < 107) {
				db.execSQL(" create table IF NOT EXISTS statisticscloud (_id integer primary key autoincrement,info varchar );");
			}

			// This creates the reader tables with their full current columns, so the later ALTER
			// steps are guarded by oldVersion >= 108. A database at 105 gets sort_id here and
			// skips the ALTER at 110, which would otherwise add a duplicate column and fail.
			if (oldVersion < 108) {
				db.execSQL("create table if not exists reader (_id INTEGER PRIMARY KEY,title TEXT,section_id INTEGER ,description TEXT,icon BLOB default null,show_img BLOB default null,show_title TEXT default null,icon_url TEXT default null,parent_id INTEGER,language TEXT default null,position INTEGER,sort_id INTEGER,status INTEGER,unread_count INTEGER DEFAULT 0);");
				db.execSQL("CREATE INDEX IF NOT EXISTS index_language ON reader (language)");
				db.execSQL("CREATE INDEX IF NOT EXISTS index_parent_id ON reader (parent_id)");
				db.execSQL("CREATE INDEX IF NOT EXISTS index_section_id ON reader (section_id)");
				db.execSQL("CREATE INDEX IF NOT EXISTS index_status ON reader (status)");

				db.execSQL("create table if not exists reader_item (_id INTEGER PRIMARY KEY,title TEXT,item_id INTEGER,from_uri TEXT,icon_url TEXT,icon_path TEXT,info LONGTEXT,brief TEXT,creator TEXT,item_updated LONG,section_id TEXT,has_read INTEGER DEFAULT 0,top_news INTEGER DEFAULT 0,old_section_id TEXT,info_type INTEGER DEFAULT 0);");
				db.execSQL("CREATE INDEX IF NOT EXISTS index_item_id ON reader_item (item_id)");
				db.execSQL("CREATE INDEX IF NOT EXISTS index_item_section_id ON reader_item (section_id)");
				insertDefaultReaderChannels(db);
				insertDefaultReaderBookmark(db);
			}
			if (oldVersion < 109) {
				db.execSQL("create table if not EXISTS promotion_stats (_id INTEGER PRIMARY KEY, m TEXT , n TEXT , track_time LONG );");
			}

			if (oldVersion < 110) {
				// Only a reader table that existed before this upgrade lacks sort_id; for example,
				// oldVersion 109 adds it here, while oldVersion 100 received it from the CREATE at
				// the 108 step.
				if (oldVersion >= 108) {
					db.execSQL("ALTER TABLE reader ADD COLUMN sort_id Integer DEFAULT 0");
				}
			}

			if (oldVersion < 110) {
				db.execSQL("CREATE TABLE IF NOT EXISTS mxquickdial_carousel (_id INTEGER PRIMARY KEY,qd_id TEXT DEFAULT -1,carouse_title TEXT,carouse_url TEXT,version INTEGER DEFAULT 0,carousel_pos INTEGER DEFAULT 0,carousel_screen TEXT,carousel_icon_url TEXT,carousel_icon BLOB DEFAULT NULL);");
			}

			if (oldVersion < 112) {
				// 频道表中增加未读信息条数
				if (oldVersion >= 108) {
					// Same guard as for sort_id: reader tables created at the 108 step already
					// have unread_count.
					db.execSQL("ALTER TABLE reader ADD COLUMN unread_count Integer DEFAULT 0");
				}
			}

			if (oldVersion < 113) {
				// For databases whose reader tables predate this upgrade, the step adds
				// old_section_id and also inserts the reader bookmark row; databases below 108 got
				// that row in the 108 step.
				if (oldVersion >= 108) {
					db.execSQL("ALTER TABLE reader_item ADD COLUMN old_section_id TEXT ");
					insertDefaultReaderBookmark(db);
				}
			}

			if (oldVersion < 114) {
				db.execSQL("CREATE TABLE IF NOT EXISTS mxfavicon (host TEXT PRIMARY KEY,favicon BLOB DEFAULT NULL,TOUCH_ICON BLOB DEFAULT NULL);");
			}

			if (oldVersion < 115) {
				db.execSQL("CREATE TABLE IF NOT EXISTS statisticsad (adid INTEGER PRIMARY KEY, adurl TEXT, adtitle TEXT, showcount INTEGER );");
			}

			if (oldVersion < 116) {
				String tag = "importCityData oldVersion: " + oldVersion;
				// The weather table is created and its data initialised together; databases
				// already at 116 or above skip both.
				db.execSQL("CREATE TABLE IF NOT EXISTS weather_table (area_id INTEGER PRIMARY KEY,city TEXT,history INTEGER,hot_city INTEGER,is_china INTEGER,history_data TEXT,update_date TEXT);");
				new WeatherDatabase(context, db).initAsync();
			}else{
				String tag = "importCityData  else oldVersion: " + oldVersion;
			}
			if (oldVersion < 117) {
				// Added at 117, which matches the version init registers for the common database,
				// so this is the last step a common database runs.
				db.execSQL("CREATE TABLE IF NOT EXISTS mx_top_level_domain (tld_name TEXT PRIMARY KEY);");
				TopLevelDomain.getInstance().initTldList(context);
			}
			
		} else if (dbName.startsWith("mxbrowser_")) {
			// The user-database chain ends at 110, the version init and onReceiveAction register
			// for user files.
			if (oldVersion < 101) {
				QuickDialDb.rebuildPositions(db);
			}
			if (oldVersion < 102) {
				// mxquickdial is created here with its full columns, so the ALTER steps at 105 and
				// 109 apply only when oldVersion >= 102, when the table came from an older schema.
				db.execSQL("CREATE TABLE IF NOT EXISTS mxquickdial (_id INTEGER PRIMARY KEY,quickdial_id TEXT DEFAULT '-1',title TEXT,url TEXT,source INTEGER DEFAULT 1,position INTEGER,deletable INTEGER DEFAULT 1,deleted INTEGER DEFAULT 0,screen TEXT,language TEXT,flag INTEGER DEFAULT 0,user_modified INTEGER DEFAULT 0,is_folder INTEGER DEFAULT 0,parent_id TEXT,icon_url TEXT,icon BLOB DEFAULT NULL);");
				QuickDialDb.postRebuildPositions(db);
			}

			if (oldVersion < 103) {
				// Errors are caught so that the upgrade continues even if the bookmark columns
				// already exist; if the first ALTER throws, the second is not attempted.
				try {
					db.execSQL("ALTER TABLE bookmark ADD COLUMN most_favorite Integer DEFAULT 0");
					db.execSQL("ALTER TABLE bookmark ADD COLUMN fast_group Integer DEFAULT 0");
				} catch (Exception e) {
					String message = "" + e.getMessage();
					e.printStackTrace();
				}

			}
			if (oldVersion < 104) {
				db.execSQL("CREATE TABLE IF NOT EXISTS off_msg (_id INTEGER PRIMARY KEY,server_path TEXT,from_dev_id TEXT,status INTEGER DEFAULT 0);");
			}
			if (oldVersion < 105) {
				if (oldVersion >= 102) {

					// Any failure is swallowed, and the ALTERs after the failing one in this block
					// do not run.
					try {
						db.execSQL("ALTER TABLE mxquickdial ADD COLUMN quickdial_id Integer DEFAULT -1");
						db.execSQL("ALTER TABLE mxquickdial ADD COLUMN deletable INTEGER DEFAULT 1");
						db.execSQL("ALTER TABLE mxquickdial ADD COLUMN deleted INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE mxquickdial ADD COLUMN screen TEXT DEFAULT NULL");
						db.execSQL("ALTER TABLE mxquickdial ADD COLUMN language TEXT DEFAULT NULL");
						db.execSQL("ALTER TABLE mxquickdial ADD COLUMN flag INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE mxquickdial ADD COLUMN user_modified INTEGER DEFAULT 0");
					} catch (Exception e) {
					}
				}
			}

			if (oldVersion < 106) {
				// Clears the stored icon and icon URL on every quick dial row.
				db.execSQL("UPDATE mxquickdial SET icon= NULL, icon_url=''");
				db.execSQL("CREATE TABLE IF NOT EXISTS mxquickdial_carousel (_id INTEGER PRIMARY KEY,qd_id TEXT DEFAULT -1,carouse_title TEXT,carouse_url TEXT,version INTEGER DEFAULT 0,carousel_pos INTEGER DEFAULT 0,carousel_screen TEXT,carousel_icon_url TEXT,carousel_icon BLOB DEFAULT NULL);");
			}
			if (oldVersion < 107) {
				// Same clearing, limited to rows whose source is 2.
				db.execSQL("UPDATE mxquickdial SET icon= NULL, icon_url='' WHERE source = 2");
			}

			if (oldVersion < 108) {
				// Unguarded, because history exists from creation; a user database created at
				// version 110 already has add_to_qa and only reaches this code through upgrade.
				db.execSQL("ALTER TABLE history ADD COLUMN add_to_qa Integer DEFAULT 0");
			}

			if (oldVersion < 109) {
				// As at the 105 step, only tables older than the 102 recreation lack these
				// columns.
				if (oldVersion >= 102) {
					db.execSQL("ALTER TABLE mxquickdial ADD COLUMN is_folder INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE mxquickdial ADD COLUMN parent_id TEXT");
				}
			}
			if (oldVersion < 110) {
				// One row per host, because host is the primary key.
				db.execSQL("CREATE TABLE IF NOT EXISTS mxautofill (host TEXT PRIMARY KEY,username TEXT,password TEXT);");
			}

		}
		String upgrade2 = "onUpgrade dbName: " + dbName + " oldVersion: "
				+ oldVersion + " newVersion: " + newVersion;
	}

	/**
	 * Pairs defaultSectionIds[i] with rssSectionIds[i] as its icon_url, with status 1 and position
	 * i. For i = 0 this gives position 0. rssSectionIds must be at least as long as
	 * defaultSectionIds, or the loop throws.
	 */
	private static void insertDefaultReaderChannels(SQLiteDatabase db) {
		for (int i = 0; i < ReaderConfig.defaultSectionIds.length; i++) {
			String section_id = ReaderConfig.defaultSectionIds[i];
			String iconUrl = ReaderConfig.rssSectionIds[i];
			String tag = "insertDefaultReaderChannel" + section_id;
			String sql = "INSERT INTO reader (section_id,icon_url,status,position) "
					+ " VALUES ('"
					+ section_id
					+ "','"
					+ iconUrl
					+ "',1," + i + ")";
			db.execSQL(sql);
		}
	}

	/**
	 * The title comes from a string resource, so the stored context must be set. The row has a
	 * fixed section_id and icon_url and position 5, and each call inserts a new row.
	 */
	private void insertDefaultReaderBookmark(SQLiteDatabase db) {
		String title = context.getString(R.string.rss_bookmark);
		String tag = "insertDefaultReaderChannel" + "reader_bookmark";
		String sql = "INSERT INTO reader (section_id,icon_url,status,title,position) "
				+ " VALUES ('reader_bookmark','rss_bookmark',1,'"
				+ title
				+ "',5)";
		db.execSQL(sql);
	}

	public void init(Context context) {
		// Assigned before any registration, so that later create or upgrade callbacks and every
		// accessor find a Context.
		this.context = context;
		BroadcastRegistry.getInstance().registerListener(
				AccountManager.getInstance().getAccountChangeAction(), this);
		dbName = AccountManager.getInstance().getUserDbName();
		String dbnae = "dbName: " + dbName;
		// These versions must equal the highest oldVersion step in the matching upgrade chain: 110
		// for user files and 117 for the common file. Raising one requires a new step.
		DatabaseManager.getInstance().register(dbName, 110, this);
		DatabaseManager.getInstance().register("mxcommon.db", 117, this);
	}

	/**
	 * Opens any database by name through DatabaseManager with the stored context.
	 */
	public SQLiteDatabase getDatabase(String dbName) {
		return DatabaseManager.getInstance().getWritableDatabase(context,
				dbName);
	}

	public SQLiteDatabase getCommonDatabase() {
		return DatabaseManager.getInstance().getWritableDatabase(context,
				"mxcommon.db");
	}

	/**
	 * Static, so it can run without the instance's context.
	 */
	public static void closeDatabases() {
		DatabaseManager.getInstance().closeAll();
	}

	@Override
	public void onReceiveAction(Context contex, Intent intent) {
		String action = intent.getAction();
		String s = "intent action=" + action + ",account change action="
				+ AccountManager.getInstance().getAccountChangeAction();
		// Any other action is ignored.
		if (action.equals(AccountManager.getInstance().getAccountChangeAction())) {
			String dbName = intent.getStringExtra(AccountManager.getInstance()
					.getDbNameExtraKey());
			// A null or empty name leaves the current database in place and sends no broadcast.
			// The new name is registered before the field changes, so getUserDatabase then opens a
			// registered name; the broadcast lets other components reopen it.
			if (dbName != null && !dbName.equals("")) {
				DatabaseManager.getInstance().register(dbName, 110,
						getInstance());
				String oldDbName = this.dbName;
				this.dbName = dbName;
				Intent i = new Intent("com.mx.syremex.user.database.changed");
				BroadcastRegistry.getInstance().broadcast(i);
				String switchdb = "switch user db to " + dbName;
			}
		}
	}

	// for user db
	public SQLiteDatabase getUserDatabase() {
		// Opens whichever name the dbName field holds at the time of the call, so handles taken
		// before an account change still point at the previous user's file.
		return DatabaseManager.getInstance().getWritableDatabase(context,
				dbName);
	}

	/**
	 * Alias for the current user database, not for the default or common one.
	 */
	public SQLiteDatabase getDatabase() {
		return getUserDatabase();
	}

	public static boolean hasLegacyDatabase() {
		// Checks the legacy file on disk through the singleton's context, so init must have run
		// first.
		return getInstance().context.getDatabasePath(LegacyBookmarkMigrator.getLegacyDbName()).exists();
	}

	public SQLiteDatabase getLegacyDatabase() {
		// Opened read-only and outside DatabaseManager; each call returns a new handle that the
		// caller must close.
		return SQLiteDatabase.openDatabase(context.getDatabasePath(LegacyBookmarkMigrator.getLegacyDbName()).getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
	}

	public SQLiteDatabase getDefaultDatabase() {
		// Always the default user file, whatever the current account.
		return DatabaseManager.getInstance().getWritableDatabase(context,
				"mxbrowser_default.db");
	}

	public static boolean isDefaultDbExists() {
		// Reports whether DatabaseManager has the default name registered, not whether the file
		// exists on disk.
		return DatabaseManager.getInstance().isRegistered(
				"mxbrowser_default.db");
	}
}
