/*
 * Fixed build settings read elsewhere: ApplicationProxy loads SDK_CLASS by name, SDKBase.agentID
 * falls back to agentID(), and MainActivityTest expects getAppInfo's testMode to follow isTestEnv,
 * which is false here.
 */
package com.lorretec.ddxy;

/**
 * The app's build settings.
 */
public class AppConfig {
    /**
     * The SDK class the app is built with; ApplicationProxy creates it at start. null builds the
     * app with no SDK.
     */
    public static final String SDK_CLASS = "com.jalsavex.gcsw.sdk.SDKQuick";

    public static boolean isTestEnv() {
        return false;
    }

    /**
     * The agent id of channels the SDK does not map to one of their own.
     */
    public static int agentID() {
        return 17000000;
    }

    public static int infullType() {
        return 0;
    }

    public static String nativeLogo() {
        return "";
    }

    public static String nativeCopyright() {
        return "";
    }

    public static boolean showLoginBtn() {
        return true;
    }
}
