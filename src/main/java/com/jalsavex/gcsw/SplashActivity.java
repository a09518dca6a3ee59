/*
 * Splash screen built on QuickSDK's splash activity with a white background; when the splash stops
 * it opens the game's MainActivity and finishes itself, removing the splash from the back stack.
 */
package com.jalsavex.gcsw;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;
import com.lorretec.ddxy.MainActivity;

public class SplashActivity extends QuickSdkSplashActivity {
    @Override
    public void onSplashStop() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    //闪屏界面的背景颜色
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
