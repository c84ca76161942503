/*
 * Routes payments through the pay plugin that PluginFactory returns for id 2, held by a lazily
 * created singleton. When no plugin is set, because init() was not called or the factory gave
 * null, pay falls back to KewanLogin's pay with the same activity and params.
 */
package com.symevex.ploy.sdk.plugin;

import android.app.Activity;

import com.symevex.ploy.sdk.login.KewanLogin;
import com.symevex.ploy.sdk.pay.IPay;
import com.symevex.ploy.sdk.pay.PayParams;
import com.symevex.ploy.sdk.pay.PluginFactory;

public class KewanPloyPay {

    private static KewanPloyPay instance;

    private IPay payPlugin;

    private KewanPloyPay() {
    }

    public static KewanPloyPay getInstance() {
        if (instance == null) {
            instance = new KewanPloyPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
    }


    public boolean isSupport(String method) {
        if (payPlugin == null)
            return false;
        return payPlugin.isSupportMethod(method);
    }

    public void pay(Activity mActivity, PayParams data) {
        if (payPlugin == null) {
            KewanLogin.getInstance().pay(mActivity, data);
            return;
        }
        // The plugin receives only the params, because mActivity is used only on the fallback
        // path.
        payPlugin.pay(data);
    }

}
