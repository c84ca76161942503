/*
 * Small helpers that read an application meta-data value as text, test strings for null or empty,
 * check network connectivity, and take a channel name from a marker entry inside the installed
 * APK. getMetaData relies on PluginFactory.getMetaData, which gives an empty Bundle when there is
 * no meta-data, so a missing key returns null instead of failing.
 */
package com.symevex.ploy.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.symevex.ploy.sdk.pay.PluginFactory;

import org.xutils.x;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * SDK 通用工具
 */
public class SDKTools {

    /**
     * 读取 application 节点下的 meta-data, 没有时返回 null
     */
    public static String getMetaData(Context context, String key) {
        Object value = PluginFactory.getInstance().getMetaData(context).get(key);
        // String.valueOf turns numeric meta-data, which the Bundle holds as an Integer, into text
        // such as "12".
        return value == null ? null : String.valueOf(value);
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 当前是否有可用网络; context 为 null 时使用应用的 Context
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            context = x.app();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 逻辑渠道号: 安装包 META-INF/ 下名为 prefix + 渠道号 的文件名中 prefix 之后的部分; 没有时返回 ""
     */
    public static String getLogicChannel(Context context, String prefix) {
        // With prefix "channel_" and an entry "META-INF/channel_abc", the result is "abc". The
        // first matching entry in the zip's order is the one used.
        String entryPrefix = "META-INF/" + prefix;
        ZipFile zipFile = null;
        try {
            // sourceDir is the path of the installed APK, opened as a zip so its entry names can
            // be listed.
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(entryPrefix)) {
                    return name.substring(entryPrefix.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file on the early return from inside the loop as
            // well.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
