// Stand-in for the QuickSDK channel SDK (sign-in, payment and exit; not served by any registry here).
// Keeps the lifecycle calls it receives, in order, so that they can be read.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Sdk {
    private static final Sdk instance = new Sdk();
    private final List<String> calls = new ArrayList<>();

    public static Sdk getInstance() {
        return instance;
    }

    public List<String> getCalls() {
        return calls;
    }

    public void init(Activity activity, String productCode, String productKey) {
        calls.add("init " + productCode);
        QuickSDK.getInstance().getInitNotifier().onSuccess();
    }

    public void exit(Activity activity) {
        calls.add("exit");
        QuickSDK.getInstance().getExitNotifier().onSuccess();
    }

    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode);
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }
}
