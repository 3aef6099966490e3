/*
 * Runnable that loads the TLD table through TopLevelDomain.loadTldList. Only on success does it
 * set pref_top_level_domain_list_init, the key isTldListLoaded reads. A failed load leaves the
 * flag unset, so later initTldList calls retry.
 */
package com.mx.syremex;

import android.content.Context;

import com.mx.common.PreferenceUtils;

final class TldLoadTask implements Runnable {

    final TopLevelDomain topLevelDomain;
    final Context context;

    TldLoadTask(TopLevelDomain topLevelDomain, Context context) {
        this.topLevelDomain = topLevelDomain;
        this.context = context;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        if (TopLevelDomain.loadTldList(this.context)) {
            String logStr = "init finished, cost time= " + (System.currentTimeMillis() - startTime) + " ms";
            PreferenceUtils.putBoolean(context, "pref_top_level_domain_list_init", true);
        }
    }
}
