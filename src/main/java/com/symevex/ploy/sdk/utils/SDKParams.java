package com.symevex.ploy.sdk.utils;

import java.util.Properties;

/**
 * Developer parameters read from assets/developer_config.properties.
 */
public class SDKParams {

    private final Properties params;

    public SDKParams(Properties params) {
        this.params = params;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return params.getProperty(key);
    }

    public int getInt(String key) {
        return Integer.parseInt(getString(key));
    }
}
