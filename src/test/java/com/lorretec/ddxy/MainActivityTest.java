/*
 * Exercises MainActivity end to end with SDKQuick: the splash handover, the __callNative__
 * commands, role events, the permission chain with its game boxes and settings screens, lifecycle
 * forwarding, and Back with no SDK. Each test builds its own GameHost. Tests that need another SDK
 * call SDKBase.setInstance before GameHost.start, so the activity's forwarding reaches it.
 */
package com.lorretec.ddxy;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.jalsavex.gcsw.SplashActivity;
import com.jalsavex.gcsw.sdk.SDKQuick;
import com.lorretec.ddxy.sdk.SDKBase;
import com.quicksdk.Extend;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.lorretec.ddxy.GameHost.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * With all three granted up front, startup inits the SDK at once, as the first test's call
     * list shows.
     */
    private static final String[] GRANTED = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET};

    /**
     * Sdk records init with the product code only when SDKQuick inits it, which the permission
     * chain holds back until permissions are settled.
     */
    private static boolean sdkInited() {
        return Sdk.getInstance().getCalls().contains("init YOUR_PRODUCT_CODE");
    }

    @Test
    public void splashOpensMainActivityWhichLoadsTheGameUnderItsSplashAndInitsTheSdk() {
        // The app's start has already made the SDK named in AppConfig.
        assertTrue(SDKBase.getInstance() instanceof SDKQuick);
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // Lets the splash's delayed handover run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GameHost host = GameHost.start(next, GRANTED);
        // The engine is pointed at the game's start page.
        assertEquals("https://game.example/index.html", host.engine.getUrl());
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // Two views: the engine's root layout at index 0 and the splash above it, which stays
        // until closeSplash.
        assertEquals(2, content.getChildCount());
        assertSame(host.engine.getRootFrameLayout(), content.getChildAt(0));
        // With the permissions granted, init runs between the SDK's onCreate and onStart.
        assertEquals(Arrays.asList("onCreate", "init YOUR_PRODUCT_CODE", "onStart", "onResume"), Sdk.getInstance().getCalls());
    }

    @Test
    public void closeSplashRemovesTheSplashOnce() {
        GameHost host = GameHost.start(null, GRANTED);
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        host.engine.callFromJS("closeSplash", "");
        // The second closeSplash finds no splash and leaves the engine's layout in place.
        host.engine.callFromJS("closeSplash", "");
        assertEquals(1, content.getChildCount());
        assertSame(host.engine.getRootFrameLayout(), content.getChildAt(0));
    }

    @Test
    public void callNativeCommandsAreAnsweredWithTheirId() {
        GameHost host = GameHost.start(null, GRANTED);
        // Replies with no params, yet sets FLAG_KEEP_SCREEN_ON on the window.
        assertNull(host.call(1, "setKeepScreenOn", json("value", true)).get("params"));
        assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        assertEquals(true, host.call(2, "copyToClipboard", json("text", "code-42")).getJSONObject("params").get("value"));
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Channel type 23 maps to agent id 17000002; nativeVersion is 3 and testMode follows
        // AppConfig.isTestEnv.
        Extend.getInstance().setChannelType(23);
        JSONObject info = host.call(3, "getAppInfo", null).getJSONObject("params");
        assertEquals(17000002, info.getIntValue("agentId"));
        assertEquals(3, info.getIntValue("nativeVersion"));
        assertFalse(info.getBooleanValue("testMode"));
        // An unmapped channel type falls back to AppConfig.agentID().
        Extend.getInstance().setChannelType(999);
        assertEquals(AppConfig.agentID(), host.call(4, "getAppInfo", null).getJSONObject("params").getIntValue("agentId"));

        // An unknown command is still answered with its id and no params, so the game's pending
        // call ends.
        JSONObject unknown = host.call(5, "noSuchCommand", json());
        assertNotNull(unknown);
        assertNull(unknown.get("params"));
        // A body that is not JSON must not throw out of callFromJS, and it sends no reply.
        host.engine.callFromJS("__callNative__", "not json");
        assertNull(host.reply(6));
    }

    @Test
    public void roleEventsReachTheSdkWithTheLastServerLoggedInto() {
        GameHost host = GameHost.start(null, GRANTED);
        host.call(1, "sendGameEvent", json("event", "EVENT_LOGIN_SERVER", "params", json("succ", true, "serverId", 7, "serverName", "S7")));
        // Only a successful server login is remembered: the failed one for server 8 leaves server
        // 7 on the role.
        host.call(2, "sendGameEvent", json("event", "EVENT_LOGIN_SERVER", "params", json("succ", false, "serverId", 8, "serverName", "S8")));
        // The role info takes name and jobName; sex 1 is expected to give 女.
        host.call(3, "sendGameEvent", json("event", "EVENT_CREATE_ROLE", "params",
                json("succ", true, "name", "Ann", "roleID", "r1", "sex", 1, "job", "2", "jobName", "Archer")));
        GameRoleInfo created = User.getInstance().getGameRoleInfo();
        assertTrue(User.getInstance().isRoleCreated());
        assertEquals("7", created.getServerID());
        assertEquals("S7", created.getServerName());
        assertEquals("Ann", created.getGameRoleName());
        assertEquals("女", created.getGameRoleGender());
        assertEquals("Archer", created.getProfession());

        // Entering the game replaces the role info: roleCreated becomes false, level 5 becomes
        // "5", the absent sex gives 男 and the absent vip level "".
        assertNotNull(host.call(4, "sendGameEvent", json("event", "EVENT_ENTER_GAME", "params",
                json("data", json("actorname", "Ann", "actorid", "r1", "level", 5, "job", "2", "jobName", "Archer")))));
        GameRoleInfo entered = User.getInstance().getGameRoleInfo();
        assertFalse(User.getInstance().isRoleCreated());
        assertEquals("5", entered.getGameUserLevel());
        assertEquals("男", entered.getGameRoleGender());
        assertEquals("Archer", entered.getProfession());
        assertEquals("", entered.getVipLevel());
    }

    @Test
    public void permissionChainAsksThroughTheGameBoxThenInitsTheSdkAndAnswers() {
        // No permissions are granted, so startup leaves the SDK uninitialised.
        GameHost host = GameHost.start(null);
        assertFalse(sdkInited());
        // The reply waits for the whole chain; first the game is asked to show its own box.
        assertNull(host.call(1, "check_permission", json()));
        assertTrue(host.lastSent("showGameMsgBox").contains("申请权限"));
        // OK in the box leads on to the system request.
        host.clickGameMsgBox(true);

        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(GRANTED)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros, which is PackageManager.PERMISSION_GRANTED.
        int[] results = new int[request.requestedPermissions.length];
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Granting ends the chain: the SDK inits, and only then is check_permission answered.
        assertTrue(sdkInited());
        assertNotNull(host.reply(1));
    }

    @Test
    public void deniedNecessaryPermissionOpensSettingsAndIsCheckedAgainOnReturn() {
        GameHost host = GameHost.start(null, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        host.call(1, "check_permission", json());
        host.clickGameMsgBox(true);
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        // Only the missing necessary permission is requested.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied necessary permission gets another game box and still no reply.
        assertTrue(host.lastSent("showGameMsgBox").contains("手机信息访问权限获取失败"));
        assertNull(host.reply(1));

        host.clickGameMsgBox(true);
        ShadowActivity.IntentForResult settings = shadowOf(host.activity).getNextStartedActivityForResult();
        // OK in that box opens the app's details screen for a result.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Returning from settings checks again; now granted, the chain inits the SDK and replies,
        // and the SDK also sees the settings request code.
        shadowOf(host.activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(sdkInited());
        assertNotNull(host.reply(1));
        assertTrue(Sdk.getInstance().getCalls().contains("onActivityResult " + settings.requestCode));
    }

    /**
     * An SDK that needs the overlay and asks one optional permission, so every step of the chain runs.
     */
    public static class OverlaySDK extends SDKQuick {
        @Override
        public String[] necessaryPermissions() {
            return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.SYSTEM_ALERT_WINDOW};
        }

        @Override
        public String[] optionalPermissions() {
            return new String[]{Manifest.permission.RECORD_AUDIO};
        }
    }

    @Test
    public void optionalPermissionsAreAskedOnceAndARefusedOverlayIsNotAskedAgain() {
        // Set before start so the activity's forwarding and permission lists come from this SDK.
        SDKBase.setInstance(new OverlaySDK());
        GameHost host = GameHost.start(null, GRANTED);
        host.call(1, "check_permission", json());
        ShadowActivity.PermissionsRequest optional = shadowOf(host.activity).getLastRequestedPermission();
        // With the necessary runtime permission already granted, the optional one is requested
        // first.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, optional.requestedPermissions);
        host.activity.onRequestPermissionsResult(optional.requestCode, optional.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Refusing the optional one is accepted; the overlay is then asked for through a game box
        // and its own settings screen, not a runtime request.
        assertTrue(host.lastSent("showGameMsgBox").contains("悬浮窗"));
        host.clickGameMsgBox(true);
        ShadowActivity.IntentForResult overlay = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        // Still no reply while the overlay screen is open.
        assertNull(host.reply(1));
        shadowOf(host.activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        // Coming back, even cancelled and without the overlay, ends the chain with a reply.
        assertNotNull(host.reply(1));

        // Messages from here on are counted, to see how many boxes the next checks show.
        int boxes = host.engine.getMessages().size();
        host.call(2, "check_permission", json());
        // The optional permission is not requested again; the overlay box is shown once more and
        // this time refused.
        assertSame(optional, shadowOf(host.activity).getLastRequestedPermission());
        host.clickGameMsgBox(false);
        assertNotNull(host.reply(2));

        host.call(3, "check_permission", json());
        // After that refusal the overlay is not asked for again and the reply comes at once, so
        // calls 2 and 3 showed one box between them.
        assertNotNull(host.reply(3));
        assertEquals(1, countSent(host, "showGameMsgBox", boxes));
    }

    /**
     * Counts messages sent under name from index from onward.
     */
    private static int countSent(GameHost host, String name, int from) {
        int count = 0;
        for (String message : host.engine.getMessages().subList(from, host.engine.getMessages().size()))
            if (message.startsWith(name + " "))
                count++;
        return count;
    }

    @Test
    public void lifecycleReachesTheSdkAndTheEngine() {
        GameHost host = GameHost.start(null, GRANTED);
        // Cleared so only the calls after startup are compared.
        Sdk.getInstance().getCalls().clear();
        host.controller.pause();
        // Pause reaches the engine as well as the SDK; resuming undoes it.
        assertTrue(host.engine.isPaused());
        host.controller.stop().restart().resume();
        assertFalse(host.engine.isPaused());
        Intent forResult = new Intent("pick");
        // The SDK gets the activity result with request code 42.
        host.activity.startActivityForResult(forResult, 42);
        shadowOf(host.activity).receiveResult(forResult, Activity.RESULT_OK, null);
        host.controller.newIntent(new Intent("again"));
        host.controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onActivityResult 42",
                "onNewIntent", "onPause", "onStop", "onDestroy"), Sdk.getInstance().getCalls());
    }

    @Test
    public void withNoSdkBackNeedsASecondPressWithinTwoSeconds() {
        // With no SDK, getAppInfo uses AppConfig.agentID() and sdkLogin is answered at once with
        // no params.
        SDKBase.setInstance(null);
        GameHost host = GameHost.start(null, GRANTED);
        assertEquals(AppConfig.agentID(), host.call(1, "getAppInfo", null).getJSONObject("params").getIntValue("agentId"));
        assertNull(host.call(2, "sdkLogin", json()).get("params"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The first press only shows a toast and returns true.
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        long firstPress = ReflectionHelpers.getField(host.activity, "_lastClickBack");
        // Moves the recorded first press 2001 ms into the past, beyond the two-second window, so
        // the next press counts as a new first press and does not exit.
        ReflectionHelpers.setField(host.activity, "_lastClickBack", firstPress - 2001);
        host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(host.activity.isFinishing());
        // A press within two seconds of the last one finishes the activity and stops the engine.
        host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(host.activity.isFinishing());
        assertTrue(host.engine.isExited());
    }
}
