/*
 * Static device helpers with no shared state: one formats the Wi-Fi hardware address, the other
 * measures the top display cutout of an activity's window.
 */
package com.lorretec.ddxy.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.net.NetworkInterface;
import java.util.Collections;

public class Util {
    /**
     * The Wi-Fi MAC address as "AA:BB:CC:DD:EE:FF", or "" when it cannot be read.
     */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] addr = ni.getHardwareAddress();
                // Only the interface named wlan0 counts; the first one with a hardware address is
                // returned, and when none matches the method returns "".
                if (addr == null || !ni.getName().equalsIgnoreCase("wlan0"))
                    continue;
                StringBuilder mac = new StringBuilder();
                for (byte b : addr) {
                    if (mac.length() > 0)
                        mac.append(':');
                    // %02X on a byte gives two upper-case hex digits, negative bytes included:
                    // (byte) -1 becomes FF, 10 becomes 0A.
                    mac.append(String.format("%02X", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The height in px of the display cutout at the top of an activity's window, 0 where there is
     * none.
     */
    public static int getNotchHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity))
            return 0;
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        // Null while the decor view is not yet attached to a window.
        if (insets == null)
            return 0;
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
