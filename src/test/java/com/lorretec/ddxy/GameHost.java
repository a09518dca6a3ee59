/*
 * Starts MainActivity under Robolectric and talks to it as the game would: commands go in as JSON
 * on __callNative__, and replies are found by scanning every message the engine recorded for a
 * __nativeCallback__ with the same id. Nothing is cleared between calls, so ids must stay unique
 * within one host.
 */
package com.lorretec.ddxy;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.Sdk;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's side of MainActivity through the engine stand-in, for tests and the README's run.
 */
public class GameHost {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final EgretNativeAndroid engine;

    /**
     * Resets what the SDK stand-in keeps across tests, grants the permissions and starts MainActivity.
     */
    public static GameHost start(Intent intent, String... granted) {
        // These singletons keep their state across tests in one run, so each start resets the call
        // log, the paid flag and the channel type.
        Sdk.getInstance().getCalls().clear();
        Payment.getInstance().setPaid(false);
        Extend.getInstance().setChannelType(0);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the permission checks made during startup
        // already see them.
        shadowOf(app).grantPermissions(granted);
        return new GameHost(Robolectric.buildActivity(MainActivity.class, intent).setup());
    }

    private GameHost(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // Reads MainActivity's private field nativeAndroid; renaming that field breaks every test.
        this.engine = ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    /**
     * Takes key/value pairs: json("a", 1, "b", true) gives {"a":1,"b":true}; an odd count throws
     * ArrayIndexOutOfBoundsException and a non-String key ClassCastException.
     */
    public static JSONObject json(Object... pairs) {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2)
            obj.put((String) pairs[i], pairs[i + 1]);
        return obj;
    }

    /**
     * Sends a command on "__callNative__" and answers its reply, or null while there is none.
     */
    public JSONObject call(int id, String cmd, JSONObject params) {
        JSONObject message = new JSONObject();
        message.put("id", id);
        message.put("cmd", cmd);
        message.put("params", params);
        engine.callFromJS("__callNative__", message.toString());
        return reply(id);
    }

    public JSONObject reply(int id) {
        for (String message : engine.getMessages()) {
            if (message.startsWith("__nativeCallback__ ")) {
                JSONObject reply = JSONObject.parseObject(message.substring("__nativeCallback__ ".length()));
                // The first reply with this id wins, so a reused id returns the older answer.
                if (reply.getIntValue("id") == id)
                    return reply;
            }
        }
        return null;
    }

    /**
     * The params of the last message sent to the game under name, or null when none was.
     */
    public String lastSent(String name) {
        String last = null;
        for (String message : engine.getMessages()) {
            if (message.startsWith(name + " "))
                last = message.substring(name.length() + 1);
        }
        return last;
    }

    public void clickGameMsgBox(boolean clickOK) {
        // Builds {"clickOK":true} or {"clickOK":false} as the game box's answer.
        engine.callFromJS("gamemsgbox_callback", "{\"clickOK\":" + clickOK + "}");
    }
}
