package com.symevex.ploy.sdk.plugin;

import android.app.Activity;

import com.symevex.ploy.sdk.login.IUser;
import com.symevex.ploy.sdk.login.KewanLogin;
import com.symevex.ploy.sdk.pay.PluginFactory;

/**
 * Facade over the user plugin (factory id 1). Without a plugin, login and exit go to KewanLogin.
 */
public class KewanPloyUser {

    private static KewanPloyUser instance;

    private IUser userPlugin;

    private Activity activity;

    private KewanPloyUser() {
    }

    public static KewanPloyUser getInstance() {
        if (instance == null) {
            instance = new KewanPloyUser();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);
    }

    public void login(Activity activity) {
        this.activity = activity;
        if (userPlugin == null) {
            KewanLogin.getInstance().login(activity);
            return;
        }
        userPlugin.login();
    }

    /**
     * Without a plugin, exit uses the activity kept from the last init or login.
     */
    public void exit() {
        if (userPlugin == null) {
            KewanLogin.getInstance().exit(activity);
            return;
        }
        userPlugin.exit();
    }

}
