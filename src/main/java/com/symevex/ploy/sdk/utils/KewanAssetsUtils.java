/*
 * Reads the contents of type.txt, game.txt and platform.txt from the app's assets, strips
 * whitespace from the text, and logs each value. On any read failure a getter prints the stack
 * trace and returns null. The class also finds the device's first non-loopback IPv4 address.
 */
package com.symevex.ploy.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class KewanAssetsUtils {


    /**
     * 获取Assets包推荐人下的文件信息
     * @param context 
     * @return
     */
    public static String getType(Context context) {
        try {
            InputStream is = context.getAssets().open("type.txt");
            String text = readText(is);
            // containSpace matches any whitespace, so a value whose only extra character is a
            // trailing newline still goes through the replace.
            if (containSpace(text)) {
                text = text.replaceAll("\\\\s*|\\t|\\r|\\n","");
            }
            Log.w("cc", "可玩推荐人Type:" + text);
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取GameID信息
     * @return
     */
    public static String getGame(Context context) {
        try {
            InputStream is = context.getAssets().open("game.txt");
            String text = readText(is);
            if (containSpace(text)) {
                // Removes every whitespace run, so "12 3\n" becomes "123".
                text = text.replaceAll("\\s+", "");
            }
            Log.w("cc", "游戏ID:" + text);
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析获取的信息
     * @param is
     * @return
     * @throws Exception
     */
    private static String readText(InputStream is) throws Exception {
        // Sizes the buffer from available(), reads once, and decodes the bytes as UTF-8. The
        // stream is closed here, so callers must not reuse it.
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        return new String(buffer, "utf-8");
    }



    public static String getIpAddressString(){
        try {
            // Walks interfaces in the order the platform lists them and returns the first IPv4
            // address that is not loopback. With several networks up, the address returned depends
            // on that order.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface netI = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = netI
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Also reached after a SocketException, so an empty string means either no address was
        // found or the interfaces could not be listed.
        return "";
    }



    public static String getPlatform(Context context) {
        try {
            InputStream is = context.getAssets().open("platform.txt");
            String text = readText(is);
            if (containSpace(text)) {
                text = text.replaceAll("\\s+", "");
            }
            Log.w("cc", "渠道ID:" + text);
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 判断输入的字符串中是否有空格，制表符等特殊字符
     * @param input
     * @return
     */
    public static boolean containSpace(CharSequence input) {
        // The \s+ alternative already covers tab, CR and LF, so find() succeeds as soon as the
        // input holds any single whitespace character.
        return Pattern.compile("\\s+|\\t|\\r|\\n").matcher(input).find();
    }



}
