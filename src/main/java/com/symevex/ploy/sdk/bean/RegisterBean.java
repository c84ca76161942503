package com.symevex.ploy.sdk.bean;

/**
 * Register answer: {"code":100,"msg":"..."}.
 */
public class RegisterBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
