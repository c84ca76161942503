/*
 * Receives activity lifecycle events without the Activity itself. Only onActivityResult and
 * onNewIntent carry any data.
 */
package com.symevex.ploy.sdk.listener;

import android.content.Intent;

/**
 * Activity lifecycle events forwarded by KewanPlaySDK.
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onDestroy();

    void onRestart();
}
