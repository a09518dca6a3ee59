/*
 * Checks SDKQuick's replies to the game by sending commands through GameHost and firing the
 * callbacks that the com.quicksdk singletons expose. Each test starts a fresh MainActivity;
 * GameHost.start resets the call log, the paid flag and the channel type, because those singletons
 * outlive a test.
 */
package com.jalsavex.gcsw.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.lorretec.ddxy.GameHost;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.lorretec.ddxy.GameHost.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDKQuickTest {
    private GameHost host;

    @Before
    public void startGame() {
        host = GameHost.start(null, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs tasks posted to the main looper; successful logins are answered only after this, while
     * login errors and payments are answered at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws NullPointerException when id has no reply yet, so callers idle first where the reply
     * is posted.
     */
    private JSONObject replyParams(int id) {
        return host.reply(id).getJSONObject("params");
    }

    @Test
    public void sdkLoginRepliesWithTheAccountOrTheErrorAndDeliversASwitchedAccountOnce() {
        // Null because the login reply is still queued; uid, token and extra's product_code and
        // channelType arrive once idle() runs.
        assertNull(host.call(1, "sdkLogin", json()));
        idle();
        JSONObject login = replyParams(1);
        assertTrue(login.getString("uid").startsWith("local-"));
        assertFalse(login.getString("token").isEmpty());
        assertEquals("YOUR_PRODUCT_CODE", login.getJSONObject("extra").getString("product_code"));
        assertEquals(0, login.getJSONObject("extra").getIntValue("channelType"));

        host.call(2, "sdkLogin", json());
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        // Cancel and failure reply at once with the error code as value: "" for a cancel, the
        // given code for a failure.
        assertEquals("", replyParams(2).getString("value"));
        idle();
        host.call(3, "sdkLogin", json());
        QuickSDK.getInstance().getLoginNotifier().onFailed("-7", "no network");
        assertEquals("-7", replyParams(3).getString("value"));
        idle();

        // A switched account reported while no login waits is handed to the next relogin at once,
        // but only once: call 5 starts a new login that is answered after idle().
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "t2"));
        assertEquals("u2", host.call(4, "sdkLogin", json("relogin", true)).getJSONObject("params").getString("uid"));
        assertNull(host.call(5, "sdkLogin", json("relogin", true)));
        idle();
        assertTrue(replyParams(5).getString("uid").startsWith("local-"));
    }

    @Test
    public void logoutOrSwitchOnTheSdkSideTellsTheGameAndLogoutIsAnswered() {
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(null);
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "t2"));
        int told = 0;
        for (String message : host.engine.getMessages())
            if (message.startsWith("loginChanged "))
                told++;
        // Of the three reports, two reach the game as loginChanged; logout must still be answered
        // at once.
        assertEquals(2, told);
        assertNotNull(host.call(1, "logout", json()));
    }

    @Test
    public void askExitAndBackShowTheExitDialogWhoseConfirmExitsTheGame() {
        // askExit resolves true, meaning the SDK handled it by showing its dialog; the negative
        // button leaves the activity running.
        assertEquals(true, host.call(1, "askExit", json()).getJSONObject("params").get("value"));
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(host.activity.isFinishing());

        assertTrue(host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        // Back opens a new dialog rather than reusing the one askExit showed.
        assertNotSame(asked, back);
        back.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming calls the SDK's exit, stops the engine and finishes the activity.
        assertTrue(Sdk.getInstance().getCalls().contains("exit"));
        assertTrue(host.engine.isExited());
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void getPrepayParamAnswersTheExtendObject() {
        JSONObject reply = host.call(1, "getPrepayParam", json("payType", 600, "productId", "gem60", "productName", "60 gems"));
        // The reply carries the SDK's extend values, appId among them.
        assertEquals("YOUR_APP_ID", reply.getJSONObject("params").getString("appId"));
    }

    @Test
    public void sdkPayHandsOnTheOrderAndRoleAndAnswersUnpaidUnlessSetPaid() {
        // clientExtra feeds both the role (userRoleName, userServer) and the order (desc as goods
        // name, amount 6 as order amount).
        JSONObject clientExtra = json("userServer", "7", "serverName", "S7", "userRoleName", "Ann", "userRoleId", "r1",
                "userLevel", "5", "vipLevel", "1", "userYbCount", "30", "userGuild", "G", "desc", "60 gems", "count", 1, "amount", 6);
        JSONObject pay = json("payType", 1, "productId", "gem60", "orderId", "o-1", "extra", json(), "clientExtra", clientExtra);
        // Answered at once; the value starts with unpaid while Payment reports unpaid, and becomes
        // true after setPaid(true).
        assertTrue(host.call(1, "sdkPay", pay).getJSONObject("params").getString("value").startsWith("unpaid"));
        OrderInfo order = Payment.getInstance().getOrder();
        assertEquals("o-1", order.getCpOrderID());
        assertEquals("gem60", order.getGoodsID());
        assertEquals("60 gems", order.getGoodsName());
        assertEquals(6, order.getAmount());
        assertEquals("Ann", Payment.getInstance().getRole().getGameRoleName());
        assertEquals("7", Payment.getInstance().getRole().getServerID());

        Payment.getInstance().setPaid(true);
        assertEquals(true, host.call(2, "sdkPay", pay).getJSONObject("params").get("value"));
    }
}
