/*
 * Adapts the QuickSDK channel SDK to the game's SDKBase contract. Activity lifecycle calls are
 * forwarded to Sdk, and login, pay and exit requests go to User, Payment and Sdk. The notifier
 * callbacks report results back through the base class's onLoginSucc, onLoginError, onPaySucc,
 * onPayError, onLoginChanged and doExit. Initialization runs once: from onCreate if the
 * permissions are already granted, otherwise from onPermissionReqFinish, and it registers every
 * notifier before Sdk.init. An account from a successful switch is held and replayed as the next
 * login. Game events remember the server picked at login and send role data to the SDK on role
 * creation, game entry and level-up.
 */
package com.jalsavex.gcsw.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.lorretec.ddxy.Promise;
import com.lorretec.ddxy.sdk.SDKBase;

public class SDKQuick extends SDKBase {
    /**
     * The product code and key are both passed to Sdk.init, and the product code is also added to
     * the extra data of every successful login.
     */
    private final String PRODUCT_CODE = "YOUR_PRODUCT_CODE";
    private final String PRODUCT_KEY = "YOUR_PRODUCT_KEY";

    /**
     * Both init callbacks are empty, so the result of Sdk.init is never reported to the base
     * class.
     */
    private InitNotifier initNotifier = new InitNotifier() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed(String code, String message) {
        }
    };

    /**
     * On success, the UID, the token and an extra object holding the product code and the channel
     * type go to onLoginSucc.
     */
    private LoginNotifier loginNotifier = new LoginNotifier() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            JSONObject extra = new JSONObject();
            extra.put("product_code", PRODUCT_CODE);
            extra.put("channelType", Extend.getInstance().getChannelType());
            onLoginSucc(userInfo.getUID(), userInfo.getToken(), extra);
        }

        @Override
        public void onCancel() {
            // A cancel reports an empty error code, so a caller can tell it apart from a failure
            // only by that empty string.
            onLoginError("");
        }

        @Override
        public void onFailed(String code, String message) {
            // Only the SDK's error code is reported; the message is dropped.
            onLoginError(code);
        }
    };

    /**
     * A successful logout tells the base class that the login changed; a failed logout is ignored.
     */
    private LogoutNotifier logoutNotifier = new LogoutNotifier() {
        @Override
        public void onSuccess() {
            onLoginChanged();
        }

        @Override
        public void onFailed(String code, String message) {

        }
    };

    /**
     * Holds the account from a successful switch until the next loginInner call uses it; null
     * means no switch is pending.
     */
    private UserInfo switchUserInfo = null;
    private SwitchAccountNotifier switchAccountNotifier = new SwitchAccountNotifier() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            // A switch that arrives without an account is ignored, so it neither stores a pending
            // login nor reports a login change.
            if (userInfo != null) {
                switchUserInfo = userInfo;
                onLoginChanged();
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFailed(String code, String message) {

        }
    };

    private PayNotifier payNotifier = new PayNotifier() {
        @Override
        public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
            // The SDK and CP order IDs and the extras are not used; only the outcome reaches the
            // base class.
            onPaySucc();
        }

        @Override
        public void onCancel(String cpOrderID) {
            onPayError("");
        }

        @Override
        public void onFailed(String cpOrderID, String message, String trace) {
            // The failure message is passed on as the error. A cancel passes an empty string.
            onPayError(message);
        }

    };

    private ExitNotifier exitNotifier = new ExitNotifier() {
        @Override
        public void onSuccess() {
            // Only a successful SDK exit calls doExit; on failure the game keeps running.
            doExit();
        }

        @Override
        public void onFailed(String code, String message) {
        }
    };

    /**
     * Set before the notifiers are registered, so the second of the two possible init calls
     * (onCreate and onPermissionReqFinish) returns at once.
     */
    boolean inited = false;


    public SDKQuick() {

    }

    @Override
    public String[] necessaryPermissions() {
        // Only READ_PHONE_STATE is requested through the base class, while the early init in
        // onCreate also needs WRITE_EXTERNAL_STORAGE to be granted already.
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    //必须的权限接口申请成功后需要调用的函数
    @Override
    public void onPermissionReqFinish() {
        // Runs once the base class has the required permissions; if onCreate already initialized,
        // the inited flag makes this a no-op.
        initQuickSDK();
    }

    //登录的时候需要打开用户中心
    @Override
    protected void loginInner(int type) {
        // With no pending switch, the SDK's own login UI opens. Otherwise the stored account is
        // cleared first and then replayed through loginNotifier.onSuccess, so only one login
        // reuses it and the next one shows the SDK login again.
        if (switchUserInfo == null) {
            User.getInstance().login(mActivity);
        } else {
            UserInfo userInfo = switchUserInfo;
            switchUserInfo = null;
            loginNotifier.onSuccess(userInfo);
        }
    }

    @Override
    public Promise getPrepayParam(final int platformAmount, final String goodsID, final String orderID) {
        // Amount, goods ID and order ID are ignored; the promise resolves at once with an object
        // holding only the app ID.
        JSONObject extendObj = new JSONObject();
        extendObj.put("appId", "YOUR_APP_ID");
        return Promise.Resolve(extendObj);
    }


    @Override
    protected void payInner(int platformAmount, String goodsID, String orderID, JSONObject product, JSONObject paramObj) {
        // Role fields come from paramObj by key; fastjson's getString gives null for a missing
        // key, and that null is passed to the SDK as it is.
        GameRoleInfo info = new GameRoleInfo();
        info.setServerID(paramObj.getString("userServer"));
        info.setServerName(paramObj.getString("serverName"));
        info.setGameRoleName(paramObj.getString("userRoleName"));
        info.setGameRoleID(paramObj.getString("userRoleId"));
        info.setGameUserLevel(paramObj.getString("userLevel"));
        info.setVipLevel(paramObj.getString("vipLevel"));
        info.setGameBalance(paramObj.getString("userYbCount"));
        info.setPartyName(paramObj.getString("userGuild"));

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(orderID);
        orderInfo.setGoodsName(paramObj.getString("desc"));
        // Count and amount come from paramObj rather than platformAmount; a missing key reads as 0
        // through getIntValue.
        orderInfo.setCount(paramObj.getIntValue("count"));
        orderInfo.setAmount(paramObj.getIntValue("amount"));
        orderInfo.setGoodsID(goodsID);
        // The order ID is sent twice, as the CP order ID and as the extras parameter.
        orderInfo.setExtrasParams(orderID);

        Payment.getInstance().pay(mActivity, orderInfo, info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait orientation is set before the SDK's onCreate receives the activity.
        QuickSDK.getInstance().setIsLandScape(false);
        Sdk.getInstance().onCreate(mActivity);
        // Init starts early only when both permissions are already granted; otherwise it waits for
        // onPermissionReqFinish. An exception from the check is swallowed, which also leaves init
        // to that callback.
        try {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initQuickSDK();
            }
        } catch (Exception e) {

        }
    }

    private void initQuickSDK() {
        if (inited) {
            return;
        }
        inited = true;
        // Every notifier is registered before Sdk.init, so callbacks fired during or after init
        // reach this object.
        QuickSDK.getInstance().setInitNotifier(initNotifier);
        QuickSDK.getInstance().setLoginNotifier(loginNotifier);
        QuickSDK.getInstance().setLogoutNotifier(logoutNotifier);
        QuickSDK.getInstance().setSwitchAccountNotifier(switchAccountNotifier);
        QuickSDK.getInstance().setPayNotifier(payNotifier);
        QuickSDK.getInstance().setExitNotifier(exitNotifier);
        Sdk.getInstance().init(mActivity, PRODUCT_CODE, PRODUCT_KEY);
    }

    @Override
    public void onAppCreate(Application application) {
    }

    @Override
    public void onDestroy() {
        //必须接入
        Sdk.getInstance().onDestroy(mActivity);
    }

    @Override
    public void onPause() {
        //必须接入
        Sdk.getInstance().onPause(mActivity);
    }

    @Override
    public void onResume() {
        //必须接入
        Sdk.getInstance().onResume(mActivity);
    }

    @Override
    public void onStart() {
        //必须接入
        Sdk.getInstance().onStart(mActivity);
    }

    @Override
    public void onStop() {
        //必须接入
        Sdk.getInstance().onStop(mActivity);
    }

    @Override
    public void onAppTerminate() {

    }

    @Override
    public void onRestart() {
        //必须接入
        Sdk.getInstance().onRestart(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities the SDK started are handed back to it with the activity as
        // context.
        Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode,
                data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    // 需要扩展则直接重写
    @Override
    public Promise onAskExit() {
        // If the channel SDK has no exit dialog of its own, a local confirm dialog is shown:
        // confirming calls Sdk.exit and cancelling just closes it. In either branch the promise
        // resolves true at once, before any answer; the real exit only happens later through
        // exitNotifier.onSuccess calling doExit.
        if (!QuickSDK.getInstance().isShowExitDialog()) {
            //需要接入自己的退出界面
            new AlertDialog.Builder(mActivity).setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Sdk.getInstance().exit(mActivity);

                        }
                    }).setNegativeButton("取消", null).show();

        } else {
            //有SDK退出界面，直接调用退出
            Sdk.getInstance().exit(mActivity);
        }
        return Promise.Resolve(true);
    }

    // 需要扩展则直接重写
    @Override
    public void onGameEvent(String event, JSONObject eventObj) {
        // The base class handles the event first; this method only adds the SDK reporting.
        super.onGameEvent(event, eventObj);
        switch (event) {
            case "EVENT_LOGIN_SERVER":
                if (!eventObj.getBooleanValue("succ")) {
                    return;
                }
                // The server is remembered only after a successful server login and is used by
                // every later role report.
                serverId = eventObj.getIntValue("serverId");
                serverName = eventObj.getString("serverName");
                break;
            // A new role is reported with the stored server, level 1, VIP 0, balance 0 and the
            // current time, and the true flag marks it as a creation; a failed creation reports
            // nothing.
            case "EVENT_CREATE_ROLE": {
                if (!eventObj.getBooleanValue("succ")) {
                    return;
                }
                GameRoleInfo info = new GameRoleInfo();

                info.setServerID(String.valueOf(serverId));
                info.setServerName(String.valueOf(serverName));
                info.setGameRoleName(getDefJsonString(eventObj, "name"));
                info.setGameRoleID(getDefJsonString(eventObj, "roleID"));
                info.setGameUserLevel("1");
                info.setVipLevel("0");
                info.setGameBalance("0");
                info.setPartyName("");//工会名称
                // Milliseconds divided by 1000 with integer division give whole seconds, e.g.
                // 12345 ms becomes "12".
                info.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000L));//创建角色的时间，10位时间戳
                info.setPartyId("0");//帮派ID
                // A sex of 0, which is also what a missing key reads as, maps to "男"; any other
                // value maps to "女".
                info.setGameRoleGender(eventObj.getIntValue("sex") == 0 ? "男" : "女");//角色性别
                info.setGameRolePower("0");//角色战力
                info.setPartyRoleId(getDefJsonString(eventObj, "roleID"));//角色在帮派中的id
                info.setPartyRoleName(getDefJsonString(eventObj, "name"));//角色在帮派中的名称
                info.setProfessionId(getDefJsonString(eventObj, "job"));//角色职业Id
                info.setProfession(getDefJsonString(eventObj, "jobName"));//角色职业名称（如枪手、弓箭手等）
                info.setFriendlist("无");
                User.getInstance().setGameRoleInfo(mActivity, info, true);
            }
            break;
            case "EVENT_ENTER_GAME": {
                // Role fields are read from the nested data object here, while level-up reads the
                // same keys straight from the event.
                JSONObject roleInfo = eventObj.getJSONObject("data");

                GameRoleInfo info = new GameRoleInfo();
                info.setServerID(String.valueOf(serverId));
                info.setServerName(String.valueOf(serverName));
                info.setGameRoleName(getDefJsonString(roleInfo, "actorname"));
                info.setGameRoleID(getDefJsonString(roleInfo, "actorid"));
                info.setGameUserLevel(getDefJsonString(roleInfo, "level"));
                info.setVipLevel(getDefJsonString(roleInfo, "vip"));
                info.setGameBalance(getDefJsonString(roleInfo, "yuanbao"));
                info.setPartyName(getDefJsonString(roleInfo, "guildname"));
                info.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000L));//创建角色的时间，10位时间戳
                info.setPartyId(getDefJsonString(roleInfo, "guildid"));
                info.setGameRoleGender(roleInfo.getIntValue("sex") == 0 ? "男" : "女");
                info.setGameRolePower(getDefJsonString(roleInfo, "power"));

                info.setPartyRoleId(getDefJsonString(roleInfo, "actorid"));
                info.setPartyRoleName(getDefJsonString(roleInfo, "actorname"));
                info.setProfessionId(getDefJsonString(roleInfo, "job"));
                info.setProfession(getDefJsonString(roleInfo, "jobName"));
                info.setFriendlist("无");
                // The false flag marks an update of an existing role rather than a creation.
                User.getInstance().setGameRoleInfo(mActivity, info, false);
            }
            break;
            // Unlike the other events, there is no succ check, so every level-up event is
            // reported.
            case "EVENT_LEVEL_UP": {
                GameRoleInfo info = new GameRoleInfo();
                info.setServerID(String.valueOf(serverId));
                info.setServerName(String.valueOf(serverName));
                info.setGameRoleName(getDefJsonString(eventObj, "actorname"));
                info.setGameRoleID(getDefJsonString(eventObj, "actorid"));
                info.setGameUserLevel(getDefJsonString(eventObj, "level"));
                info.setVipLevel(getDefJsonString(eventObj, "vip"));
                info.setGameBalance(getDefJsonString(eventObj, "yuanbao"));
                info.setPartyName(getDefJsonString(eventObj, "guildname"));
                info.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000L));//创建角色的时间，10位时间戳
                info.setPartyId(getDefJsonString(eventObj, "guildid"));
                info.setGameRoleGender(eventObj.getIntValue("sex") == 0 ? "男" : "女");
                info.setGameRolePower(getDefJsonString(eventObj, "power"));

                info.setPartyRoleId(getDefJsonString(eventObj, "actorid"));
                info.setPartyRoleName(getDefJsonString(eventObj, "actorname"));
                info.setProfessionId(getDefJsonString(eventObj, "job"));
                info.setProfession(getDefJsonString(eventObj, "jobName"));
                info.setFriendlist("无");
                User.getInstance().setGameRoleInfo(mActivity, info, false);
            }
            break;
        }
    }

    /**
     * The last successfully joined server; it stays 0 and empty until a successful login-server
     * event arrives.
     */
    private int serverId = 0;
    private String serverName = "";

    /**
     * Turns a missing key into an empty string, and fastjson's getString turns non-string values
     * into text, e.g. a level of 5 becomes "5".
     */
    private String getDefJsonString(JSONObject obj, String key) {
        String res = obj.getString(key);
        return res == null ? "" : res;
    }

    @Override
    public int agentID() {
        // Maps the channel type to a fixed agent ID, e.g. channel type 23 returns 17000002; any
        // unlisted type falls back to the base class's value.
        switch (Extend.getInstance().getChannelType()) {
            case 70:
                return 17000007;
            case 23:
                return 17000002;
            case 200:
                return 17000008;
            case 17:
                return 17000003;
            case 24:
                return 17000001;
            case 15:
                return 17000009;
            case 26:
                return 17000006;
            case 9:
                return 17000013;
            case 29:
                return 17000004;
            case 43:
                return 17000005;
            case 14:
                return 17000012;
            case 12:
                return 17000011;
            case 32:
                return 17000010;
            default:
                return super.agentID();
        }
    }
}
