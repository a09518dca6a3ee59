// Stand-in for the QuickSDK channel SDK (sign-in, payment and exit; not served by any registry here).
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String code, String message);
}
