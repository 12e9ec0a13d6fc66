// Stand-in for the channel's sign-in/billing SDK (com.sp.sdk, not served): callback of SPGameController.
package com.sp.sdk.core.callback;

public interface LogoutCallback {
    void onResult();
}
