/*
 * Contract for the activity lifecycle plugin, type 9 in PluginFactory's list, whose methods follow
 * the Activity callbacks and receive the activity where one is passed.
 */
package com.symevex.ploy.sdk.lifeActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle plugin (factory type 9).
 */
public interface ILifeActivity {

    boolean isSupportMethod(String method);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    /**
     * No Activity is passed here, nor to onNewIntent, onBackPressed, attachBaseContext or
     * onConfigurationChanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onDestroy(Activity activity);

    void onBackPressed();

    void attachBaseContext(Context newBase);

    void onConfigurationChanged(Configuration newConfig);
}
