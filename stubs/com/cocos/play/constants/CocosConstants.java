package com.cocos.play.constants;

/** Stand-in for the Cocos Play SDK's constants (outside this program): its server, no debug SDK. */
public class CocosConstants {
    private static final String SERVER_URL = "http://api.example";

    public static String getServerUrl() {
        return SERVER_URL;
    }

    public static boolean getDebugRealSDKEnabled() {
        return false;
    }
}
