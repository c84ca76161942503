/*
 * Forwards an Activity's lifecycle callbacks to the plugin that PluginFactory returns for id 9,
 * held by a lazily created singleton. Each method passes its arguments through unchanged, so the
 * host decides when each one is called and with which activity. Until init() has stored a plugin,
 * or when the factory gives null, every method returns without effect and isSupport reports false.
 */
package com.symevex.ploy.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.symevex.ploy.sdk.lifeActivity.ILifeActivity;
import com.symevex.ploy.sdk.pay.PluginFactory;

public class KewanPloyLifeActivity {

    private static KewanPloyLifeActivity instance;

    private ILifeActivity lifeActivity;

    private KewanPloyLifeActivity() {
    }

    public static KewanPloyLifeActivity getInstance() {
        if (instance == null) {
            instance = new KewanPloyLifeActivity();
        }
        return instance;
    }


    public void init() {
        // A later call replaces the stored plugin, and a result that is not an ILifeActivity fails
        // here with ClassCastException.
        lifeActivity = (ILifeActivity) PluginFactory.getInstance().initPlugin(9);
    }

    /**
     * The method name is handed to the plugin as given, so the plugin alone decides which names
     * count as supported.
     */
    public boolean isSupport(String method) {
        if (lifeActivity == null)
            return false;
        return lifeActivity.isSupportMethod(method);
    }


    public void onCreate(Activity activity) {
        if (lifeActivity == null) {
            return;
        }
        lifeActivity.onCreate(activity);
    }


    public void onStart(Activity activity) {
        if (lifeActivity == null) {
            return;
        }
        lifeActivity.onStart(activity);
    }

    public void onRestart(Activity activity) {
        if (lifeActivity == null) {
            return;
        }
        lifeActivity.onRestart(activity);
    }


    public void onPause(Activity activity) {
        if (lifeActivity == null) {
            return;
        }
        lifeActivity.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (lifeActivity == null) {
            return;
        }
        lifeActivity.onStop(activity);
    }

    public void onResume(Activity activity) {
        if (lifeActivity == null) {
            return;
        }
        lifeActivity.onResume(activity);
    }


    /**
     * The request code, result code and Intent are passed through untouched, and data may be null
     * as Android delivers it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (lifeActivity == null) {
            return;
        }
        lifeActivity.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the new Intent is forwarded, with no Activity, so the plugin receives nothing
     * identifying the receiving activity.
     */
    public void onNewIntent(Intent intent) {
        if (lifeActivity == null) {
            return;
        }
        lifeActivity.onNewIntent(intent);
    }


    public void onDestroy(Activity activity) {
        if (lifeActivity == null) {
            return;
        }
        lifeActivity.onDestroy(activity);
    }


    public void onBackPressed() {
        if (lifeActivity == null) {
            return;
        }
        lifeActivity.onBackPressed();
    }

    /**
     * Android calls attachBaseContext before an activity's onCreate, so this reaches the plugin
     * only if init() ran before that point; otherwise the call is silently dropped.
     */
    public void attachBaseContext(Context newBase) {
        if (lifeActivity == null) {
            return;
        }
        lifeActivity.attachBaseContext(newBase);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (lifeActivity == null) {
            return;
        }
        lifeActivity.onConfigurationChanged(newConfig);
    }

}
