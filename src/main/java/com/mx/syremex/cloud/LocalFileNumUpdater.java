/*
 * Runnable that adds num to the stored "new_local_file_num" count, or resets it to 0 when num is
 * zero or negative. Example: stored 3 and num 2 store 5; num -1 stores 0.
 */
package com.mx.syremex.cloud;

import com.mx.syremex.preferences.BrowserPreferences;

final class LocalFileNumUpdater implements Runnable {
    final int num;

    LocalFileNumUpdater(int num) {
        this.num = num;
    }

    @Override
    public final void run() {
        String log = "writeNewLocalFileNum num=" + this.num + ";ThreadInfo=" + Thread.currentThread();
        if (this.num <= 0) {
            BrowserPreferences.getInstance().putInt("new_local_file_num", 0);
        } else {
            int total = BrowserPreferences.getInstance().getInt("new_local_file_num", 0) + this.num;
            BrowserPreferences.getInstance().putInt("new_local_file_num", total);
        }
    }
}
