/*
 * Holds a response parsed through the JsonResponseParser named in its HttpResponse annotation,
 * made of a mobile string, an int code, an int create_time and a msg string. Each field has a
 * plain setter and getter, so unset ints read 0 and unset strings read null.
 */
package com.symevex.ploy.sdk.bean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class YzmBean {

    private String mobile;
    private int code;
    private int create_time;
    private String msg;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMsg() {
        return msg;
    }
}
