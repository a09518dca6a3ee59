// Stand-in for the QuickSDK channel SDK (sign-in, payment and exit; not served by any registry here).
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
