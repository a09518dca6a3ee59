/*
 * Base class an SDK extends: login and pay each keep one pending resolver that the SDK's callbacks
 * settle, while logout, exit, prepay and sdkCommand answer through promises that are already
 * resolved. Every reply resolves, errors included: success gives a JSONObject or true, an error
 * gives the code string, so the game tells them apart by the value. mActivity must be the
 * MainActivity set by SDKLifeMgr.onCreateBase before createSplash, onLoginChanged or doExit run,
 * because each casts or uses it.
 */
package com.lorretec.ddxy.sdk;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorretec.ddxy.AppConfig;
import com.lorretec.ddxy.MainActivity;
import com.lorretec.ddxy.Promise;

/**
 * The SDK the app is built with. Login and pay replies stay pending until the SDK reports back
 * through onLoginSucc / onLoginError and onPaySucc / onPayError; every other command answers at
 * once unless the SDK overrides it.
 */
public abstract class SDKBase extends SDKCommon {
    /**
     * Static, so one SDK serves every activity; tests swap it with setInstance before starting
     * MainActivity.
     */
    private static SDKBase sInstance = null;

    /**
     * Only one login can wait at a time: a second login before the SDK answers replaces this
     * resolver, and the earlier promise never settles.
     */
    private Promise.IResFunc mLoginResFunc = null;
    private Promise.IResFunc mPayResFunc = null;

    /**
     * The SDK ApplicationProxy made at start, or null when the app is built with none.
     */
    public static SDKBase getInstance() {
        return sInstance;
    }

    public static void setInstance(SDKBase sdk) {
        sInstance = sdk;
    }

    /**
     * Covers the game view until the game's JS calls "closeSplash".
     */
    public View createSplash() {
        View splash = new View(mActivity);
        splash.setBackgroundColor(Color.WHITE);
        return splash;
    }

    public Promise login(final int type) {
        return new Promise(new Promise.IRun() {
            @Override
            public void run(Promise.IResFunc resFunc, Promise.IResFunc rejFunc) {
                // Stored before loginInner runs, so an SDK that reports back from inside
                // loginInner still finds the resolver.
                mLoginResFunc = resFunc;
                loginInner(type);
            }
        });
    }

    public Promise relogin(int type) {
        return login(type);
    }

    protected abstract void loginInner(int type);

    protected void onLoginSucc(String uid, String token, JSONObject extra) {
        JSONObject result = new JSONObject();
        result.put("uid", uid);
        result.put("token", token);
        result.put("extra", extra);
        settleLogin(result);
    }

    protected void onLoginError(String code) {
        settleLogin(code);
    }

    /**
     * The account changed or logged out on the SDK's side: the game has to log in again.
     */
    protected void onLoginChanged() {
        ((MainActivity) mActivity).sendToJS("loginChanged", null);
    }

    public Promise onLogout() {
        return Promise.Resolve(null);
    }

    /**
     * Resolves whether the SDK handled the exit request; false lets MainActivity handle Back.
     */
    public Promise onAskExit() {
        return Promise.Resolve(false);
    }

    public Promise getPrepayParam(int platformAmount, String goodsID, String orderID) {
        return Promise.Resolve(null);
    }

    /**
     * Arguments reach payInner in order, so payType arrives as platformAmount, productId as
     * goodsID, orderId as orderID, serverExtra as product and clientExtra as paramObj.
     */
    public Promise pay(final int payType, final String productId, final String orderId, final JSONObject serverExtra, final JSONObject clientExtra) {
        return new Promise(new Promise.IRun() {
            @Override
            public void run(Promise.IResFunc resFunc, Promise.IResFunc rejFunc) {
                // Set before payInner for the same reason as in login.
                mPayResFunc = resFunc;
                payInner(payType, productId, orderId, serverExtra, clientExtra);
            }
        });
    }

    protected abstract void payInner(int platformAmount, String goodsID, String orderID, JSONObject product, JSONObject paramObj);

    protected void onPaySucc() {
        // Resolves with true; onPayError resolves with the code, so both reach the Then steps.
        settlePay(true);
    }

    protected void onPayError(String code) {
        settlePay(code);
    }

    public Promise sdkCommand(String cmd, JSONObject param) {
        return Promise.Resolve(null);
    }

    protected void doExit() {
        ((MainActivity) mActivity).doExit();
    }

    public int agentID() {
        return AppConfig.agentID();
    }

    public String firstName() {
        return "";
    }

    /**
     * The pending resolver is cleared before it is called, so a reply the game sends at once can
     * start a new login or payment.
     */
    private void settleLogin(Object result) {
        Promise.IResFunc temp = mLoginResFunc;
        mLoginResFunc = null;
        // A report with nothing pending, such as a second callback for the same login, is dropped.
        if (temp != null)
            temp.accept(result);
    }

    private void settlePay(Object result) {
        Promise.IResFunc temp = mPayResFunc;
        mPayResFunc = null;
        if (temp != null)
            temp.accept(result);
    }
}
