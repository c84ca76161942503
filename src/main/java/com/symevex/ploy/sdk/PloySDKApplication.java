/*
 * Forwards application lifecycle callbacks first to an optional proxy listener and then to the
 * KewanPlaySDK singleton. The framework calls attachBaseContext before onCreate, so the listener
 * is built there. It is built by reading a class name from manifest meta-data and instantiating
 * that class by reflection. onCreate and onConfigurationChanged then reuse that listener. onCreate
 * also initialises xUtils3 before handing control to the SDK.
 */
package com.symevex.ploy.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.utils.SDKTools;

import org.xutils.x;

/**
 * SDK Application内部代理
 */
public class PloySDKApplication extends Application {

    private static final String PROXY_NAME = "KEWAN_APPLICATION_PROXY_NAME";
    private static final String DEFAULT_PKG_NAME = "com.symevex.ploy.sdk";
    private IApplicationListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        if (listener != null) {
            listener.onProxyCreate();
        }
        //xutils3初始化
        x.Ext.init(this);
        x.Ext.setDebug(true);
        KewanPlaySDK.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The listener is built here rather than in onCreate because this callback runs first; it
        // stays null when no proxy is configured, and every later call checks for that.
        listener = initProxyApplication();
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
        KewanPlaySDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
        KewanPlaySDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    /**
     * 根据meta-data中配置的类名, 反射创建代理Application
     */
    private IApplicationListener initProxyApplication() {
        String proxyAppName = SDKTools.getMetaData(this, PROXY_NAME);
        if (proxyAppName == null || SDKTools.isNullOrEmpty(proxyAppName)) {
            return null;
        }
        // A leading dot is resolved against DEFAULT_PKG_NAME, so ".MyProxy" becomes
        // "com.symevex.ploy.sdk.MyProxy".
        if (proxyAppName.startsWith(".")) {
            proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
        }
        Class<?> clazz;
        try {
            // Reflection needs a no-argument constructor; the listed reflection failures are only
            // printed, and null is returned so the app runs without a proxy.
            clazz = Class.forName(proxyAppName);
            return (IApplicationListener) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
