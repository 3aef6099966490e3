package com.mx.common;

import com.mx.syremex.BrowserConfig;

public final class ChannelUtils {

    /**
     * Rating prompts go to the market only for builds of the market's channel.
     */
    public static boolean isVoteEnabled() {
        return BrowserConfig.isGooglePlayChannel();
    }
}
