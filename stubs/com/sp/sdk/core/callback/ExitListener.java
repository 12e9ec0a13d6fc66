// Stand-in for the channel's sign-in/billing SDK (com.sp.sdk, not served): callback of SPGameController.
package com.sp.sdk.core.callback;

public interface ExitListener {
    void onExit(int status, String msg);
}
