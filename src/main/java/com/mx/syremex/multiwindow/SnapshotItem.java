package com.mx.syremex.multiwindow;

/**
 * One tab in the deck. active marks the current tab; visible marks a card whose thumbnail is
 * wanted.
 */
final class SnapshotItem {
    final MultiWindowManager manager;
    int id;
    String url;
    String title;
    String groupId;
    boolean active;
    boolean visible;
    SnapshotTask snapshotTask;
    Runnable retryRunnable;

    SnapshotItem(MultiWindowManager mw) {
        manager = mw;
    }

    @Override
    public String toString() {
        return "SnapshotItem{id=" + id + ", groupId=" + groupId + ", url=" + url + ", active=" + active + "}";
    }
}
