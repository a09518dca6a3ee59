/*
 * A single shared instance keeps the Application and, at start, builds the SDK named by
 * AppConfig.SDK_CLASS through its no-argument constructor, makes it the SDKBase instance and hands
 * it onAppCreate; onTerminate forwards the end of the app to that same instance.
 */
package com.lorretec.ddxy;

import android.app.Application;
import android.util.Log;

import com.lorretec.ddxy.sdk.SDKBase;

/**
 * Joins the application to the SDK that AppConfig names.
 */
public class ApplicationProxy {
    private static final String TAG = "ApplicationProxy";
    private static final ApplicationProxy sInstance = new ApplicationProxy();
    private Application mApplication = null;

    public static ApplicationProxy getInstance() {
        return sInstance;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void onCreate(Application application) {
        mApplication = application;
        // Cleared first, so a class that cannot be loaded, built or cast to SDKBase leaves no SDK
        // behind.
        SDKBase.setInstance(null);
        if (AppConfig.SDK_CLASS == null)
            return;
        try {
            SDKBase sdk = (SDKBase) Class.forName(AppConfig.SDK_CLASS).getDeclaredConstructor().newInstance();
            SDKBase.setInstance(sdk);
            // If onAppCreate throws, the SDK stays set because setInstance already ran; the error
            // is only logged.
            sdk.onAppCreate(application);
        } catch (Exception e) {
            Log.e(TAG, "cannot create SDK " + AppConfig.SDK_CLASS, e);
        }
    }

    public void onTerminate() {
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onAppTerminate();
    }
}
