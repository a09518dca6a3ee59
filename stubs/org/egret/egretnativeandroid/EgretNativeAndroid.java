// Stand-in for the Egret native engine (a JS runtime and renderer, not served by any registry
// here). It renders nothing: the root layout is a plain view standing for the game, messages to
// the game's JS are logged and kept in order, and callFromJS plays the game's side.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNative";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private FrameLayout rootLayout;
    private String url;
    private boolean paused = false;
    private boolean exited = false;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    // There is no GPU to ask here.
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        rootLayout = new FrameLayout(context);
        Log.i(TAG, "load " + url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    // What the game's JS receives.
    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "JS <- " + name + " " + message);
        messages.add(name + " " + message);
    }

    // Host member: the game's JS calls the native interface registered under name.
    public void callFromJS(String name, String message) {
        Log.i(TAG, "JS -> " + name + " " + message);
        interfaces.get(name).callback(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only a flag changes in this stub, unlike the engine, whose pause halts the running game
     * until resume.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void exitGame() {
        exited = true;
    }

    public boolean isExited() {
        return exited;
    }
}
