// Stand-in for the Getui push SDK, which cannot be had: it never connects, so there is no client id
// and tags and feedback are refused.
package com.igexin.sdk;

import android.content.Context;

public final class PushManager {
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
    }

    public String getClientid(Context context) {
        return null;
    }

    /** Returns 0 on success; here always the "not online" failure code. */
    public int setTag(Context context, Tag[] tags) {
        return 20007;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
