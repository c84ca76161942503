/*
 * Wraps the float-window plugin in a lazily created singleton. init() asks PluginFactory for
 * plugin id 7 and casts the result to IFloatWindow. isSupport, showFlowWindow and hideFloatWindow
 * then forward to that plugin. Until init() has run, or if the factory yields null, every call
 * does nothing and isSupport returns false.
 */
package com.symevex.ploy.sdk.plugin;

import android.app.Activity;

import com.symevex.ploy.sdk.floatwindow.IFloatWindow;
import com.symevex.ploy.sdk.pay.PluginFactory;

public class KewanPloyFloatWindow {

    private static KewanPloyFloatWindow instance;

    private IFloatWindow floatWindowPlugin;

    private KewanPloyFloatWindow() {
    }

    public static KewanPloyFloatWindow getInstance() {
        if (instance == null) {
            instance = new KewanPloyFloatWindow();
        }
        return instance;
    }


    public void init() {
        // The cast throws ClassCastException if the factory returns something other than an
        // IFloatWindow, and calling init() again replaces the stored plugin.
        floatWindowPlugin = (IFloatWindow) PluginFactory.getInstance().initPlugin(7);
    }

    public boolean isSupport(String method) {
        if (floatWindowPlugin == null)
            return false;
        return floatWindowPlugin.isSupportMethod(method);
    }

    public void showFlowWindow(Activity activity) {
        if (floatWindowPlugin == null) {
            return;
        }
        floatWindowPlugin.showFlowWindow(activity);
    }

    public void hideFloatWindow(Activity activity) {
        if (floatWindowPlugin == null) {
            return;
        }
        floatWindowPlugin.hideFloatWindow(activity);
    }

}
