/*
 * Application entry point that runs QuickSDK's application setup first, then forwards creation
 * (passing itself) and termination to the game's ApplicationProxy singleton.
 */
package com.jalsavex.gcsw;

import com.quicksdk.QuickSdkApplication;
import com.lorretec.ddxy.ApplicationProxy;

public class JalsavexApplication extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationProxy.getInstance().onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ApplicationProxy.getInstance().onTerminate();
    }
}
