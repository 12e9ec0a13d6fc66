// Stand-in for the channel's sign-in/billing SDK (com.sp.sdk, not served): its Application base class.
package com.sp.sdk.core;

import android.app.Application;

public class GameApplication extends Application {
}
