package com.mx.syremex.history;

/** History upkeep for the background service. */
public class HistoryManager {

    public static void clearAll() {
        HistoryDatabase.deleteAll();
    }

    public static void removeExpired() {
        new PurgeOldHistoryTask().run();
    }
}
