/*
 * Activity lifecycle hooks a channel implements. TempSDK forwards its lifecycle methods here once
 * setActivityCallback has been called; until then those events are dropped.
 */
package com.belreza.sdk.inter;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

/**
 * 游戏 Activity 生命周期回调，由渠道实现
 */
public interface IActivityCallback {

    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
