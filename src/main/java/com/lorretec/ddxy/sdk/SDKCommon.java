/*
 * Base of every SDK: no-op lifecycle and event hooks, permission lists and a preferences accessor.
 * mActivity is written from outside by SDKLifeMgr.onCreateBase, so hooks can use it only after
 * that call. getSharedPref is static and needs ApplicationProxy.onCreate to have stored the
 * Application first.
 */
package com.lorretec.ddxy.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.lorretec.ddxy.ApplicationProxy;

/**
 * The hooks an SDK may override; each does nothing here. SDKLifeMgr calls them from the game's
 * activity, whose instance is mActivity.
 */
public class SDKCommon {
    private static final String PREF_NAME = "sdk_pref";

    /**
     * Set only by SDKLifeMgr.onCreateBase; null until then, and neither SDKCommon nor SDKLifeMgr
     * clears it when the activity is destroyed.
     */
    protected Activity mActivity = null;

    /**
     * The app's preferences, where MainActivity keeps what the permission chain remembers.
     */
    public static SharedPreferences getSharedPref() {
        // Before ApplicationProxy.onCreate runs, getApplication is null and this throws
        // NullPointerException. Every call opens the same private file named by PREF_NAME.
        return ApplicationProxy.getInstance().getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String[] necessaryPermissions() {
        return null;
    }

    public String[] optionalPermissions() {
        return null;
    }

    public void onAppCreate(Application application) {
    }

    public void onAppTerminate() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onPermissionReqFinish() {
    }

    public void onGameEvent(String event, JSONObject eventObj) {
    }
}
