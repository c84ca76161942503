package com.symevex.ploy.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Proxy Application named in the manifest meta-data; needs a public no-argument constructor.
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);
}
