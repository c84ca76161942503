/*
 * Opens the xUtils database kewan_account.db at version 1 through x.getDb.
 */
package com.symevex.ploy.sdk.utils;

import android.content.Context;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 已登录账号的本地数据库
 */
public class KeWanDbUtils {

    private static final String DB_NAME = "kewan_account.db";
    private static final int DB_VERSION = 1;

    public static DbManager getDaoImpl(Context context) {
        // A new DaoConfig is built on each call, always with the same name and version, so every
        // caller reaches the same database file.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION);
        return x.getDb(daoConfig);
    }
}
