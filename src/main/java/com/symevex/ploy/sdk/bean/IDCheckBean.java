package com.symevex.ploy.sdk.bean;

/**
 * Real-name check answer: {"code":100,"msg":"...","info":"20050101"}; info is the birth date
 * (yyyyMMdd) read from the ID number.
 */
public class IDCheckBean {

    private int code;
    private String msg;
    private String info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getInfo() {
        return info;
    }
}
