/*
 * Fills the weather database away from the calling thread. It reads the raw resource
 * default_weather_info as UTF-8 and passes each line to execSQL, then calls queryHistory. A read
 * or encoding error is printed and ends the import at that point, and the stream is closed in
 * every case.
 */
package com.mx.syremex.weather;

import com.mx.syremex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

final class DbInitThread extends Thread {
    final WeatherDatabase weatherDb;

    DbInitThread(WeatherDatabase db) {
        this.weatherDb = db;
    }

    @Override
    public final void run() {
        InputStream stream = this.weatherDb.context.getResources().openRawResource(R.raw.default_weather_info);

        try {
            InputStreamReader streamReader = new InputStreamReader(stream, "UTF-8");
            BufferedReader reader = new BufferedReader(streamReader);

            try {
                // Each line of the raw resource is one SQL statement
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }

                    // execSQL runs one statement per call, so a statement split over two lines
                    // would fail. An SQLException from it is not caught here, so it ends the
                    // thread before queryHistory runs.
                    this.weatherDb.database.execSQL(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Also reached when reading stopped on an IOException, with whatever lines ran before it.
        this.weatherDb.queryHistory();
    }
}
