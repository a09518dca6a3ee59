/*
 * A stateless singleton that the game activity uses to reach SDKBase.getInstance(): each method
 * checks for null and forwards the same arguments to the matching SDKCommon hook, so an app built
 * with no SDK needs no checks of its own. The instance is read on every call, so an SDK set later
 * by setInstance receives the calls from then on.
 */
package com.lorretec.ddxy.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

/**
 * Forwards the game activity's calls to the SDK made at start. With no SDK they do nothing.
 */
public class SDKLifeMgr {
    private static final SDKLifeMgr sInstance = new SDKLifeMgr();

    public static SDKLifeMgr getInstance() {
        return sInstance;
    }

    public void onCreateBase(Activity activity) {
        // Must run before anything reaches createSplash, onLoginChanged or doExit, which cast
        // mActivity to MainActivity; an activity of another type makes those casts fail.
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        // With permissions already granted, the tests expect the SDK to see onCreate, then init,
        // then onStart and onResume.
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onCreate(savedInstanceState);
    }

    public void onStart() {
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onStart();
    }

    public void onRestart() {
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onRestart();
    }

    public void onResume() {
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onResume();
    }

    public void onPause() {
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onPause();
    }

    public void onStop() {
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onStop();
    }

    public void onDestroy() {
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // MainActivityTest expects the SDK to see results for every request code, including the
        // settings screens the permission chain opens.
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onConfigurationChanged(newConfig);
    }

    public void onPermissionReqFinish() {
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onPermissionReqFinish();
    }

    public void onGameEvent(String event, JSONObject params) {
        if (SDKBase.getInstance() != null)
            SDKBase.getInstance().onGameEvent(event, params);
    }
}
