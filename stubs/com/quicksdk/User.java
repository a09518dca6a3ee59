// Stand-in for the QuickSDK channel SDK (sign-in, payment and exit; not served by any registry here).
// login signs in a local account; the last role reported is kept so that it can be read.
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();
    private final String localUID = "local-" + UUID.randomUUID().toString().substring(0, 8);
    private GameRoleInfo roleInfo;
    private boolean roleCreated;

    public static User getInstance() {
        return instance;
    }

    // The account is reported from the main loop, as a login screen would once the user is done.
    public void login(Activity activity) {
        final UserInfo userInfo = new UserInfo(localUID, UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
        roleInfo = info;
        roleCreated = isCreate;
    }

    public GameRoleInfo getGameRoleInfo() {
        return roleInfo;
    }

    public boolean isRoleCreated() {
        return roleCreated;
    }
}
