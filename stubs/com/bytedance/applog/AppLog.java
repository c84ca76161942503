// Stand-in for the ad-report SDK's entry (not served by any registry). It keeps what it is given.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    private static Context context;
    private static InitConfig initConfig;

    public static void setEnableLog(boolean enable) {
    }

    public static void init(Context ctx, InitConfig config) {
        context = ctx;
        initConfig = config;
    }

    public static Context getContext() { return context; }
    public static InitConfig getInitConfig() { return initConfig; }
}
