package com.symevex.ploy.sdk.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.symevex.ploy.sdk.utils.SDKParams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the plugin list (assets/plugin_config.properties, one "type=class name" a line, e.g.
 * "2=com.foo.MyPay") and the developer parameters (assets/developer_config.properties), and
 * builds plugins by type: 1 user, 2 pay, 7 float window, 8 role, 9 activity life cycle.
 */
public class PluginFactory {

    private static final String PLUGIN_CONFIG = "plugin_config.properties";
    private static final String DEVELOPER_CONFIG = "developer_config.properties";

    private static PluginFactory instance;

    private Properties plugins = new Properties();
    private SDKParams sdkParams;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * A missing file means no plugins, or no developer parameters.
     */
    public void loadPluginInfo(Context context) {
        plugins = loadAssetProperties(context, PLUGIN_CONFIG);
        sdkParams = new SDKParams(loadAssetProperties(context, DEVELOPER_CONFIG));
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * The application's meta-data; an empty Bundle when there is none.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * A new instance of the class configured for this type (public no-argument constructor), or
     * null when none is configured or it cannot be created.
     */
    public Object initPlugin(int type) {
        String className = plugins.getProperty(String.valueOf(type));
        if (className == null || className.trim().length() == 0) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className.trim());
            return clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Properties loadAssetProperties(Context context, String fileName) {
        Properties properties = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            properties.load(new InputStreamReader(is, "UTF-8"));
        } catch (Exception e) {
            // A missing file leaves the properties empty.
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }
}
