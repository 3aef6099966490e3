/*
 * Stores vote status 1 under "browser_is_voted", then reports it with an HTTP GET to the
 * configured stats URL.
 */
package com.mx.syremex;

import com.mx.syremex.util.PooledHttpClient;
import com.mx.syremex.preferences.BrowserPreferences;

final class VoteStatusUpdater implements Runnable {
    final VoteDialogActivity activity;
    final int voteStatus;

    VoteStatusUpdater(VoteDialogActivity activity) {
        this.activity = activity;
        this.voteStatus = 1;
    }

    @Override
    public final void run() {
        BrowserPreferences.getInstance().putInt("browser_is_voted", this.voteStatus);
        try {
            // "%status%" has no regex metacharacters, so each occurrence becomes "1", e.g.
            // "...?s=%status%" becomes "...?s=1".
            String url = BrowserConfig.statsUrlAlt.replaceAll("%status%", String.valueOf(this.voteStatus));
            // The preference is written first, so it stays set even when this request throws.
            new PooledHttpClient().get(url, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
