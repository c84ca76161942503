/*
 * Format checks for a mainland phone number and a password; both return false for null.
 */
package com.symevex.ploy.sdk.utils;

/**
 * 输入校验
 */
public class XStringPars {

    /**
     * 大陆手机号: 11 位数字, 1 开头, 第二位 3-9
     */
    public static boolean isMobileNO(String mobile) {
        // matches must cover the whole string, so "13812345678" passes and the 10-digit
        // "1381234567" fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码: 6-18 位字母或数字
     */
    public static boolean isCorrectPwd(String pwd) {
        return pwd != null && pwd.matches("[A-Za-z0-9]{6,18}");
    }
}
