// Stand-in for the QuickSDK channel SDK (sign-in, payment and exit; not served by any registry here).
// No payment is taken: every order is answered unpaid, unless a test's own call sets it paid.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

public class Payment {
    private static final Payment instance = new Payment();
    private boolean paid = false;
    private OrderInfo order;
    private GameRoleInfo role;

    public static Payment getInstance() {
        return instance;
    }

    // For tests only.
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        this.order = order;
        this.role = role;
        if (paid) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(UUID.randomUUID().toString(), order.getCpOrderID(), order.getExtrasParams());
        } else {
            QuickSDK.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "unpaid: no payment service here", "");
        }
    }

    public OrderInfo getOrder() {
        return order;
    }

    public GameRoleInfo getRole() {
        return role;
    }
}
