/*
 * Drives the real startup path in Robolectric and prints what happens: SplashActivity hands over
 * to MainActivity, then GameHost sends getAppInfo, check_permission, closeSplash and sdkLogin in
 * the order the game would.
 */
package com.jalsavex.gcsw;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.lorretec.ddxy.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.lorretec.ddxy.GameHost.json;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run, not a test: starts the app in Robolectric from the launcher SplashActivity,
 * plays the game's first calls; the engine stand-in logs what reaches the game's side ("JS <-").
 * mvn -q test -Dtest=AppRun -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // Runs the splash screen's delayed start; MainActivityTest idles the same two seconds
        // before reading the started intent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity opened " + next.getComponent().getClassName());

        // A player who has already granted the permissions the game asks for.
        GameHost host = GameHost.start(next, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        host.call(1, "getAppInfo", null);
        host.call(2, "check_permission", json());
        host.engine.callFromJS("closeSplash", "");
        host.call(3, "sdkLogin", json());
        // The login reply is posted to the main looper, so it only arrives after this idle.
        ShadowLooper.idleMainLooper();
    }
}
