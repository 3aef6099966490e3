/*
 * Checks that running DbInitThread twice on the same WeatherDatabase still leaves exactly 10 rows
 * marked both hot and in China, so seeding again adds no duplicates.
 */
package com.mx.syremex.weather;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDatabaseTest {

    @Test
    public void seedFillsHotCitiesOnceEvenWhenRunTwice() {
        // create(null) opens an in-memory database, and the table is created here with the columns
        // the seed writes.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE IF NOT EXISTS weather_table (area_id INTEGER PRIMARY KEY,city TEXT,history INTEGER,hot_city INTEGER,is_china INTEGER,history_data TEXT,update_date TEXT);");
        WeatherDatabase weatherDb = new WeatherDatabase(RuntimeEnvironment.getApplication(), db);
        // run() is called directly, so each seed runs on the test thread and finishes before the
        // next one starts.
        new DbInitThread(weatherDb).run();
        new DbInitThread(weatherDb).run();
        assertEquals(10, DatabaseUtils.queryNumEntries(db, "weather_table", "hot_city=1 and is_china=1"));
    }
}
