// Stand-in for the QuickSDK channel SDK (sign-in, payment and exit; not served by any registry here).
package com.quicksdk;

public class Extend {
    private static final Extend instance = new Extend();
    private int channelType = 0;

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return channelType;
    }

    // For tests only.
    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
}
