/*
 * Runs as a short-lived service that handles two intent actions. Session-tracker intents queue
 * handler message 3 and then upload the session data on a worker thread, or save it for later when
 * offline. Ad-block sync intents add a blocked-request count to a running total stored in
 * preferences. The handler, constructed with this service, gets start ids so the matching start
 * can be stopped. onDestroy kills the whole process. A static routine trims history and reader
 * sections and deletes temp-directory entries older than two days.
 */
package com.mx.syremex;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;

import com.mx.syremex.history.HistoryManager;
import com.mx.syremex.navigation.reader.ReaderDatabase;
import com.mx.syremex.navigation.reader.ReaderManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.SessionTracker;
import com.mx.common.FileUtil;
import com.mx.common.NetworkUtils;

import java.io.File;

public class ShortLivedHttpService extends Service {

    private long startTime = 0L;

    public ShortLivedHttpService() {
        // Set at construction so onDestroy can measure the service's lifetime.
        startTime = System.currentTimeMillis();
    }

    // Trims history and reader sections, then removes files in the temp directory older than two days.
    static void cleanUpStaleData(ShortLivedHttpService service) {
        try {
            // When the preference is set, all history is cleared; expired entries are removed
            // either way.
            if (BrowserPreferences.getInstance().clearHistoryEnabled) {
                HistoryManager.clearAll();
            }
            HistoryManager.removeExpired();
            ReaderManager sectionManager = ReaderManager.getInstance(service.getApplication());
            try {
                Cursor cursor = ReaderDatabase.querySections();
                // Cleans each section by its section_id column; if this throws, the cursor is not
                // closed.
                while (cursor.moveToNext()) {
                    sectionManager.cleanupSection(cursor.getString(cursor.getColumnIndex("section_id")));
                }
                cursor.close();

                long beginTime = System.currentTimeMillis();
                // 172800000 ms = 2 × 24 × 60 × 60 × 1000, i.e. 48 hours. A file last changed three
                // days ago is deleted, and one changed yesterday is kept.
                long threshold = System.currentTimeMillis() - 172800000L;
                int deletedCount = 0;
                try {
                    // If the directory is missing or unreadable, listFiles gives null, the loop
                    // throws, and the catch below ends the sweep with nothing deleted.
                    File[] files = new File(BrowserConfig.tempDir).listFiles();
                    for (File file : files) {
                        if (file.lastModified() < threshold) {
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            } else if (file.isDirectory() && file.exists()) {
                                FileUtil.deleteDir(file);
                            }
                            // Counts every entry past the threshold, whether or not its deletion
                            // succeeded.
                            deletedCount++;
                            String msg = "file deleted : " + file.getName();
                        }
                    }
                } catch (Exception e) {
                    String msg = "" + e.getMessage();
                }
                String msg = "deleteFilesBeforeDays 2,files deleted:" + deletedCount + ",time costs (ms):"
                                + (System.currentTimeMillis() - beginTime);
            } catch (Exception e) {
            }
        } catch (SQLiteException e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent, startId);
        // The return value from the base class decides how the system restarts the service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onDestroy() {
        final long usedTime = System.currentTimeMillis() - startTime;
        String msg = "onDestory usedTime=" + usedTime;

        super.onDestroy();
        // Ends the whole process, not just this service, so anything else running in it ends too.
        Process.killProcess(Process.myPid());
    }

    /**
     * Created once per instance; the session branch sends it message 3 and message 2.
     */
    Handler handler = new ServiceHandler(this);

    private void handleIntent(Intent intent, int startId) {
        // A null intent is ignored and queues no handler message.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        String msg = "handleIntent intent = " + intent;

        // Message 3 is always sent first. Without a connection, the data is kept for later and
        // message 2 follows. Messages 1 and 2 carry the start id, so only the latest start's end
        // stops the service.
        if ("com.mx.syremex.tracker.session".equals(action)) {

            handler.sendEmptyMessage(3);
            String data = intent.getStringExtra("session_data");
            if (NetworkUtils.isConnected()) {
                // The thread gets the start id so it can report completion for this start.
                new StatsUploadThread(this, data, startId).start();
            } else {
                SessionTracker.getInstance().keepUnsentSessions(getApplicationContext(), data);
                handler.obtainMessage(2, startId, 0).sendToTarget();
            }
        } else if ("com.mx.syremex.action.sync_adblock_data".equals(action)) {

            // Read as an int with default 0, then widened. Example: stored total 100 plus 5 gives
            // 105, written back under the same key.
            long blockedRequestCount = intent.getIntExtra("blocked_count", 0);

            long allBlockedRequestCount = BrowserPreferences.getInstance().getLong("blk_rqst_cnt", 0L);
            allBlockedRequestCount += blockedRequestCount;

            msg = "syncAdBlockData blockedRequestCount=" + blockedRequestCount + ";allBlockedRequestCount="
                            + allBlockedRequestCount;

            BrowserPreferences.getInstance().putLong("blk_rqst_cnt", allBlockedRequestCount);
        }
    }

}
