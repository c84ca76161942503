/*
 * Contract for the float window plugin that PluginFactory.initPlugin builds for type 7 from
 * plugin_config.properties.
 */
package com.symevex.ploy.sdk.floatwindow;

import android.app.Activity;

/**
 * Float window plugin (factory type 7).
 */
public interface IFloatWindow {

    boolean isSupportMethod(String method);

    void showFlowWindow(Activity activity);

    void hideFloatWindow(Activity activity);
}
