/*
 * Runs the game page inside the Egret native player and bridges it to the native side: script
 * calls arrive as JSON through registered external interfaces, are dispatched in onNativeCmdCall,
 * and are answered by id through callbackNative. Commands the activity does not handle itself go
 * to the SDK object, and every lifecycle, configuration, intent and activity-result event is
 * forwarded to SDKLifeMgr. A "check_permission" call starts a chain: necessary permissions, then
 * optional ones, then the overlay permission, ending in doAfterPermissionRequestFinished, which
 * resolves the stored promise. Message boxes are drawn by the script side: showGameMsgBox sends
 * the request, and the answer returns through "gamemsgbox_callback".
 */
package com.lorretec.ddxy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorretec.ddxy.sdk.SDKBase;
import com.lorretec.ddxy.sdk.SDKCommon;
import com.lorretec.ddxy.sdk.SDKLifeMgr;
import com.lorretec.ddxy.sdk.Util;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Reported to the script side as "nativeVersion" in the getAppInfo reply.
     */
    private static final int NATIVE_VERSION = 3;
    private EgretNativeAndroid nativeAndroid;

    private SDKBase m_pSDKBase = null;
    private View mSplash = null;

    /**
     * Masking the string hash with 0xffff keeps each request code in 0..65535 and non-negative.
     * NECESSARY_REQ also serves as the code for the app settings screen, and FLOAT_REQ as the code
     * for the overlay settings screen, so onActivityResult can tell which step to resume.
     */
    private final int NECESSARY_REQ = "RCTT_NECESSARY_REQ".hashCode() & 0xffff;
    private final int OPTIONAL_REQ = "RCTT_OPTIONAL_REQ".hashCode() & 0xffff;
    private final int FLOAT_REQ = "RCTT_FLOAT_REQ".hashCode() & 0xffff;
    /**
     * Set when SYSTEM_ALERT_WINDOW shows up in a requested list, because that permission is
     * granted through a settings screen rather than the runtime dialog; it is consumed after the
     * optional pass.
     */
    private boolean mNeedFloat = false;
    /**
     * Holds a single pending answer; showing another box replaces it, so only the newest box's
     * callback can ever run.
     */
    private GameMsgBoxCallback mMessageBoxCallback = null;
    /**
     * Once true, onActivityResult stops restarting the permission chain.
     */
    private boolean mPermissionFinished = false;
    /**
     * Resolver of the promise returned for "check_permission"; it is called at most once and then
     * cleared.
     */
    private Promise.IResFunc mPermissionFinishedCallback = null;
    /**
     * Lets the test-environment toast appear only on the first onStart of this activity instance.
     */
    private boolean firstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"MainActivity onCreate");
        Log.d(TAG,"NECESSARY_REQ="+NECESSARY_REQ);
        Log.d(TAG,"OPTIONAL_REQ="+OPTIONAL_REQ);
        Log.d(TAG,"FLOAT_REQ="+FLOAT_REQ);
        nativeAndroid = new EgretNativeAndroid(this);

        // On failure the method returns before any content view is set, so nothing below runs.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        // Config values are set before initialize so the player starts with them.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        // Interfaces are registered before the game URL is loaded, so the page can reach them from
        // its first script call.
        setExternalInterfaces();

        String gameUrl;
        if (AppConfig.isTestEnv()) gameUrl = "https://test.game.example/index.html";
        else gameUrl = "https://game.example/index.html";

        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // The player's root layout becomes the content; the splash is then added on top of it and
        // stays until the page calls "closeSplash".
        setContentView(nativeAndroid.getRootFrameLayout());

        m_pSDKBase = SDKBase.getInstance();
        // onCreateBase receives the activity first, and onCreate with the saved bundle follows
        // once the splash is in place.
        SDKLifeMgr.getInstance().onCreateBase(MainActivity.this);

        if (m_pSDKBase != null) {
            mSplash = m_pSDKBase.createSplash();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addContentView(mSplash, params);
        }

        SDKLifeMgr.getInstance().onCreate(savedInstanceState);

        // On Android P and above the fullscreen flags are ORed into the current visibility flags,
        // so flags already set are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //开启全屏
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Merges the SDK's necessary or optional permission list into perms without duplicates. A null
     * SDK or a null array leaves perms unchanged. Example: perms [WRITE_EXTERNAL_STORAGE,
     * INTERNET] plus SDK list [INTERNET, CAMERA] gives [WRITE_EXTERNAL_STORAGE, INTERNET, CAMERA].
     */
    private void gatherPermissions(SDKCommon s, List<String> perms, boolean necessary){
        if(s == null)
            return;
        String[] permArray;
        if(necessary)
            permArray = s.necessaryPermissions();
        else
            permArray = s.optionalPermissions();
        if(permArray != null){
            for(int i=0;i<permArray.length;++i){
                if(!perms.contains(permArray[i]))
                    perms.add(permArray[i]);
            }
        }
    }

    /**
     * Requests only the permissions not yet granted. When nothing is left to ask, it calls
     * onRequestPermissionsResult itself with empty arrays, which counts as all granted and moves
     * the chain to its next step.
     */
    private void requestPermissionList(List<String> perms, final int reqCode, boolean showDialog){
        final List<String> needReqList = new ArrayList<>();
        for(String perm : perms){
            // The overlay permission is skipped here and only flagged; startCheckFloatPermission
            // handles it later.
            if(perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)){
                mNeedFloat = true;
                continue;
            }
            if(ContextCompat.checkSelfPermission(MainActivity.this, perm) != PackageManager.PERMISSION_GRANTED)
                needReqList.add(perm);
            else
                Log.d(TAG,"req permissions succ:"+perm);
        }

        if(needReqList.isEmpty())
        {
            // Any box still open from an earlier pass is closed, since no runtime dialog will
            // follow.
            closeGameMsgBox();
            onRequestPermissionsResult(reqCode, new String[0], new int[0]);
        }
        else{
            // For necessary permissions the player first sees a non-cancelable in-game box, and
            // the system dialog opens only after they accept; the callback ignores clickOK because
            // the box offers no cancel. Optional requests never show this box.
            if(showDialog && reqCode != OPTIONAL_REQ) {
                showGameMsgBox("申请权限", "游戏运行需要一些权限，请在权限申请弹框中允许", false, "确定", new GameMsgBoxCallback() {
                    @Override
                    public void accept(Boolean clickOK) {
                        ActivityCompat.requestPermissions(MainActivity.this, needReqList.toArray(new String[0]), reqCode);
                    }
                });
            }
            else
                ActivityCompat.requestPermissions(MainActivity.this, needReqList.toArray(new String[0]), reqCode);
        }
    }

    /**
     * Storage and internet are always part of the necessary set. showDialog is false when
     * returning from the settings screen, so the explanation box is not shown twice.
     */
    private void startCheckNecessaryPermissions(boolean showDialog){
        List<String> necessaryReqList = new ArrayList<>();
        //通用基础权限
        necessaryReqList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        necessaryReqList.add(Manifest.permission.INTERNET);

        gatherPermissions(m_pSDKBase, necessaryReqList, true);

        requestPermissionList(necessaryReqList, NECESSARY_REQ, showDialog);
    }

    /**
     * Optional permissions are asked without the explanation box; any denial here is only logged.
     */
    private void startCheckOptionalPermissions(){
        List<String> optionalReqList = new ArrayList<>();
        gatherPermissions(m_pSDKBase, optionalReqList, false);
        requestPermissionList(optionalReqList, OPTIONAL_REQ, false);
    }

    private void startCheckFloatPermission(){
        // "need_req_float" defaults to true; once the player declines, it is stored as false and
        // the overlay prompt is never shown again.
        if(!SDKCommon.getSharedPref().getBoolean("need_req_float", true)) {
            doAfterPermissionRequestFinished();
        }
        else {
            // Below Android M, or when overlays are already allowed, the chain ends at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(MainActivity.this)) {
                doAfterPermissionRequestFinished();
            } else {
                showGameMsgBox("申请权限", "允许游戏显示悬浮窗？\n(在系统设置中开启权限)", true, "确定", new GameMsgBoxCallback() {
                    @Override
                    public void accept(Boolean clickOK) {
                        if (clickOK) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            // The result returns to onActivityResult under FLOAT_REQ, which ends
                            // the chain whether or not the player enabled the overlay.
                            startActivityForResult(intent, FLOAT_REQ);
                        } else {
                            SDKCommon.getSharedPref().edit().putBoolean("need_req_float", false).apply();
                            doAfterPermissionRequestFinished();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG,"onRequestPermissionsResult:"+requestCode);
        // Necessary pass: the first denied permission shows an error box and stops the chain; it
        // resumes only after the player returns from the settings screen.
        if(requestCode == NECESSARY_REQ){
            for(int i=0;i<permissions.length;++i){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG,"!!!permission denied now:" + permissions[i]);
                    showNoPermissionError(permissions[i]);
                    return;
                }
                Log.d(TAG,"!!!permission get now:" + permissions[i]);
            }
            // Optional permissions are asked only on the first run: the flag is stored as false
            // before asking, so an interrupted request is not repeated. Later runs jump straight
            // to the optional step with empty arrays.
            if(SDKCommon.getSharedPref().getBoolean("need_req_optional", true)){
                SDKCommon.getSharedPref().edit().putBoolean("need_req_optional", false).apply();
                startCheckOptionalPermissions();
            }
            else
                onRequestPermissionsResult(OPTIONAL_REQ, new String[0], new int[0]);
        }
        else if(requestCode == OPTIONAL_REQ) {
            for(int i=0;i<permissions.length;++i){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG,"permission denied now:" + permissions[i]);
                } else {
                    Log.d(TAG,"permission get now:" + permissions[i]);
                }
            }

            // mNeedFloat may have been set in either the necessary or the optional pass; it is
            // cleared after use so a later pass does not prompt again.
            if(mNeedFloat){
                startCheckFloatPermission();
                mNeedFloat = false;
            }else
                doAfterPermissionRequestFinished();
        }
        else
            SDKLifeMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKLifeMgr.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Opens the app details settings under NECESSARY_REQ, so on return onActivityResult checks the
     * necessary permissions again without the explanation box.
     */
    private void showNoPermissionError(String permName){
        showGameMsgBox("权限不足",permissionDescribe(permName)+"获取失败，请开启权限后再试",false,"去设置", new GameMsgBoxCallback() {
            @Override
            public void accept(Boolean clickOK) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+getPackageName()));
                startActivityForResult(intent, NECESSARY_REQ);
            }
        });
    }

    /**
     * Maps a permission to a category label for the error text, e.g. CAMERA gives the camera
     * label. Names not listed fall back to a generic "required permission" label.
     */
    private String permissionDescribe(String permName){
        switch (permName)
        {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储权限";
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "定位权限";
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.ADD_VOICEMAIL:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                return "手机信息访问权限";
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                return "短信访问权限";
            case Manifest.permission.RECORD_AUDIO:
                return "录音权限";
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return "日历访问权限";
            case Manifest.permission.CAMERA:
                return "相机访问权限";
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return "联系人访问权限";
            case Manifest.permission.INTERNET:
                return "网络权限";
        }
        return "必要权限";
    }

    /**
     * May be reached more than once, for example after the overlay settings screen. The resolver
     * is cleared before it is called, so the promise from "check_permission" is resolved only
     * once, with null.
     */
    private void doAfterPermissionRequestFinished(){
        mPermissionFinished = true;
        SDKLifeMgr.getInstance().onPermissionReqFinish();
        if(mPermissionFinishedCallback != null){
            Promise.IResFunc temp = mPermissionFinishedCallback;
            mPermissionFinishedCallback = null;
            temp.accept(null);
        }
    }

    /**
     * Sends the keys title, text, cancelable and acceptString to the script event "showGameMsgBox"
     * and keeps the callback until the player's answer arrives through receiveGameMsgBoxCallback.
     */
    public void showGameMsgBox(String title, String message, boolean canCancel, String acceptStr, GameMsgBoxCallback callback){
        Log.d(TAG,"showGameMsgBox:"+message);
        mMessageBoxCallback = callback;
        JSONObject params = new JSONObject();
        params.put("title",title);
        params.put("text",message);
        params.put("cancelable", canCancel);
        params.put("acceptString", acceptStr);
        sendToJS("showGameMsgBox", params);
    }

    public void closeGameMsgBox(){
        Log.d(TAG,"closeGameMsgBox");
        // Dropping the callback first means a late click on the closed box is only logged.
        mMessageBoxCallback = null;
        sendToJS("closeGameMsgBox", null);
    }

    /**
     * The callback is cleared before it is invoked, so it may open a new box without that box's
     * callback being overwritten afterwards.
     */
    public void receiveGameMsgBoxCallback(boolean clickOK){
        Log.d(TAG,"receiveGameMsgBoxCallback:"+clickOK);
        if(mMessageBoxCallback != null)
        {
            GameMsgBoxCallback temp = mMessageBoxCallback;
            mMessageBoxCallback = null;
            temp.accept(clickOK);
        }
        else {
            Log.d(TAG,"sMessageBoxCallback is null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKLifeMgr.getInstance().onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"onPause");
        SDKLifeMgr.getInstance().onPause();
        // The SDK is paused first, and the player is paused after it; onResume resumes them in the
        // same order.
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        SDKLifeMgr.getInstance().onResume();
        nativeAndroid.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"onStart");
        SDKLifeMgr.getInstance().onStart();
        // In the test environment the toast appears only on the first start, not each time the app
        // returns to the foreground.
        if(firstStart && AppConfig.isTestEnv()){
            Toast.makeText(this, "当前配置为测试环境", Toast.LENGTH_LONG).show();
        }
        firstStart = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"onStop");
        SDKLifeMgr.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG,"onRestart");
        SDKLifeMgr.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG,"onActivityResult:"+requestCode);
        // Only on Android M and above and only while the permission chain is unfinished: returning
        // from app settings rechecks the necessary permissions, and returning from overlay
        // settings ends the chain. The result is passed on to the SDK in every case.
        if(!mPermissionFinished && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(requestCode == NECESSARY_REQ){
                startCheckNecessaryPermissions(false);
            }
            else if(requestCode == FLOAT_REQ){
                doAfterPermissionRequestFinished();
            }
        }
        SDKLifeMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG,"onNewIntent");
        SDKLifeMgr.getInstance().onNewIntent(intent);
    }

    private void setExternalInterfaces(){
        // The page sends JSON of the form {id, cmd, params}; the id is echoed back in the reply so
        // the script can match it to its call.
        nativeAndroid.setExternalInterface("__callNative__", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject jsonObj = JSONObject.parseObject(message);
                    final int id = jsonObj.getIntValue("id");
                    String cmd = jsonObj.getString("cmd");
                    JSONObject param = null;
                    // If "params" cannot be read as an object, an empty object is used so the
                    // command still runs.
                    try{
                        param = jsonObj.getJSONObject("params");
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        param = new JSONObject();
                    }
                    onNativeCmdCall(cmd, param).Then(new Promise.INext() {
                        @Override
                        public Object accept(Object data) {
                            // A null result becomes null params, a JSONObject is passed as is, and
                            // any other value is wrapped, e.g. copyToClipboard's true becomes
                            // {"value":true}.
                            JSONObject retParam = null;
                            if(data == null)
                                retParam = null;
                            else if(data instanceof JSONObject)
                                retParam = (JSONObject)data;
                            else {
                                retParam = new JSONObject();
                                retParam.put("value", data);
                            }
                            callbackNative(id, retParam);
                            return null;
                        }
                    });
                }
                catch (JSONException e){
                    e.printStackTrace();
                    Log.e(TAG, "__callNative__ message is not json!!!");
                }
            }
        });

        nativeAndroid.setExternalInterface("closeSplash", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // After removal the field is nulled, so a repeated "closeSplash" does nothing.
                if(mSplash!=null) {
                    ((ViewGroup)mSplash.getParent()).removeView(mSplash);
                    mSplash = null;
                }
            }
        });

        nativeAndroid.setExternalInterface("gamemsgbox_callback", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message must be JSON; a missing "clickOK" reads as false.
                boolean clickOK = JSONObject.parseObject(message).getBooleanValue("clickOK");
                receiveGameMsgBoxCallback(clickOK);
            }
        });
    }

    /**
     * Handles the app's own commands first; any other command goes to the SDK, or resolves with
     * null when there is no SDK object.
     */
    public Promise onNativeCmdCall(String cmd, JSONObject param){
        switch (cmd) {
            case "sendGameEvent":{
                String event = param.getString("event");
                JSONObject eventParam = param.getJSONObject("params");
                SDKLifeMgr.getInstance().onGameEvent(event, eventParam);
                return Promise.Resolve(null);
            }

            case "setKeepScreenOn":
                setKeepScreenOn(param.getBooleanValue("value"));
                return Promise.Resolve(null);

            case "copyToClipboard":
                copyToClipboard(param.getString("text"));
                return Promise.Resolve(true);

            // agentId comes from the SDK when one exists, otherwise from AppConfig.
            case "getAppInfo": return new Promise(new Promise.IRun() {
                @Override
                public void run(Promise.IResFunc resFunc, Promise.IResFunc rejFunc) {
                    JSONObject jReturn = new JSONObject();
                    if(m_pSDKBase != null)
                        jReturn.put("agentId", m_pSDKBase.agentID());
                    else
                        jReturn.put("agentId", AppConfig.agentID());
                    jReturn.put("infullType", AppConfig.infullType());
                    jReturn.put("os", "android "+Build.VERSION.RELEASE);
                    jReturn.put("mac", Util.getMac(MainActivity.this));
                    jReturn.put("testMode", AppConfig.isTestEnv());
                    jReturn.put("nativeVersion", NATIVE_VERSION);
                    jReturn.put("model", Build.MODEL);
                    jReturn.put("topSafe", Util.getNotchHeight(MainActivity.this));
                    jReturn.put("firstName", firstName());
                    jReturn.put("nativeLogo", AppConfig.nativeLogo());
                    jReturn.put("nativeCopyright", AppConfig.nativeCopyright());
                    jReturn.put("showLoginBtn", AppConfig.showLoginBtn());
                    resFunc.accept(jReturn);
                }
            });

            case "check_permission": return new Promise(new Promise.IRun() {
                @Override
                public void run(Promise.IResFunc resFunc, Promise.IResFunc rejFunc) {
                    // A second "check_permission" replaces the stored resolver, so only the latest
                    // promise is resolved. Below Android M the chain ends at once.
                    mPermissionFinishedCallback = resFunc;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        startCheckNecessaryPermissions(true);
                    } else
                        doAfterPermissionRequestFinished();
                }
            });

            default:
                // Known SDK command names map to 0..4; -1 means unknown, and such commands go to
                // sdkCommand with their params unchanged.
                int cmdId = -1;
                if(m_pSDKBase != null) {
                    switch (cmd) {
                        case "sdkLogin":
                            cmdId = 0;
                            break;
                        case "askExit":
                            cmdId = 1;
                            break;
                        case "logout":
                            cmdId = 2;
                            break;
                        case "getPrepayParam":
                            cmdId = 3;
                            break;
                        case "sdkPay":
                            cmdId = 4;
                            break;
                        default:
                            break;
                    }
                    switch (cmdId){
                        case 0:
                            int iLoginSubType = param.getIntValue("iLoginSubType");
                            boolean reLogin = param.getBooleanValue("relogin");
                            // The "relogin" flag picks between relogin and a fresh login with the
                            // same sub type.
                            if(reLogin)
                                return m_pSDKBase.relogin(iLoginSubType);
                            else
                                return m_pSDKBase.login(iLoginSubType);
                        case 1:
                            return m_pSDKBase.onAskExit();
                        case 2:
                            return m_pSDKBase.onLogout();
                        case 3:
                            int payType = param.getIntValue("payType");
                            String productId = param.getString("productId");
                            String productName = param.getString("productName");
                            Log.d(TAG, "getPrepayParam:"+productId+", payType:"+payType+", productName:"+productName);
                            return m_pSDKBase.getPrepayParam(payType, productId, productName);
                        case 4:
                            // payType and productId are the variables declared in case 3, which
                            // share the switch's scope.
                            payType = param.getIntValue("payType");
                            productId = param.getString("productId");
                            String orderId = param.getString("orderId");
                            JSONObject serverExtra = param.getJSONObject("extra");
                            JSONObject clientExtra = param.getJSONObject("clientExtra");
                            Log.d(TAG, "sdkPay:"+productId+", payType:"+payType+", orderId:"+orderId+", serverExtra:"+serverExtra+",clientExtra:"+clientExtra);
                            return m_pSDKBase.pay(payType, productId, orderId, serverExtra, clientExtra);
                        default:
                            return m_pSDKBase.sdkCommand(cmd, param);
                    }
                }
                else
                    return Promise.Resolve(null);
        }
    }

    /**
     * Replies are sent to "__nativeCallback__" as {"id":id,"params":param}.
     */
    public void callbackNative(int id, JSONObject param){
        JSONObject jResp = new JSONObject();
        jResp.put("id", id);
        jResp.put("params", param);
        nativeAndroid.callExternalInterface("__nativeCallback__", jResp.toString());
    }

    /**
     * Returns an empty string when there is no SDK object.
     */
    public String firstName(){
        if(m_pSDKBase != null)
            return m_pSDKBase.firstName();
        else
            return "";
    }

    public void setKeepScreenOn(Boolean value){
        // Setting the window flag keeps the screen awake while this activity is visible; clearing
        // it restores normal timeout.
        if(value)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void copyToClipboard(String str){
        ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed; only the text comes from the caller.
        cmb.setPrimaryClip(ClipData.newPlainText("Label", str));
    }

    public void sendToJS(String event, JSONObject params){
        // A null params object is sent as an empty string.
        nativeAndroid.callExternalInterface(event, params==null?"":params.toString());
    }
    
    // 这里可通过重写onKeyDown方法控制物理按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. The SDK's onAskExit resolves with a Boolean that says
        // whether it handled the exit; if not, the double-press toast runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(m_pSDKBase == null)
                defaultClickBackToast();
            else{
                m_pSDKBase.onAskExit().Then(new Promise.INext() {
                    @Override
                    public Object accept(Object data) {
                        boolean handled = (Boolean)data;
                        if(!handled){
                            defaultClickBackToast();
                        }
                        return null;
                    }
                });
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last unconfirmed back press; 0 means none is pending.
     */
    private long _lastClickBack = 0;
    public void defaultClickBackToast(){
        long currentTime = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast; one at 11500 ms is within 2000 ms and
        // exits; one at 12500 ms instead shows the toast again and restarts the window.
        if(currentTime - _lastClickBack <= 2000){
            _lastClickBack = 0;
            doExit();
        }
        else{
            _lastClickBack = currentTime;
            Toast.makeText(this, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The "keep playing" button only closes the dialog; the neutral button exits through doExit.
     */
    public void defaultClickBackAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("退出确认");
        builder.setMessage("真的要退出游戏吗?");
        builder.setCancelable(true);
        builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doExit();
            }
        });
        builder.show();
    }

    /**
     * The SDK gets the exit event before the game runtime stops and the activity finishes.
     */
    public void doExit(){
        SDKLifeMgr.getInstance().onGameEvent("EVENT_EXIT",null);
        nativeAndroid.exitGame();
        finish();
    }

    /**
     * clickOK is the player's answer from the script-side box: true when they pressed the accept
     * button.
     */
    public interface GameMsgBoxCallback{
        void accept(Boolean clickOK);
    }
}
