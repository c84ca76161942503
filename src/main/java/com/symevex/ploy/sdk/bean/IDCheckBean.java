package com.symevex.ploy.sdk.bean;

/**
 * Real-name check answer: {"code":100,"msg":"...","info":"20050101"}; info is the birth date
 * (yyyyMMdd) read from the ID number.
 */
public class IDCheckBean extends BaseResult {

    private String info;

    public String getInfo() {
        return info;
    }
}
