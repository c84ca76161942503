/*
 * Holds the flat JSON reply of a token validity check, filled by Gson through JsonResponseParser,
 * with each JSON key matching a field name exactly, such as "msg_code" or "is_certified".
 */
package com.symevex.ploy.sdk.bean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DangleTokenValidBean {

    /**
     * Flags such as is_adult and is_certified are ints, so a missing key reads as 0, the same as
     * an explicit 0.
     */
    private int is_adult;
    private int times;
    private int interval;
    private boolean roll;
    private int is_certified;
    private int msg_code;
    private String msg_desc;
    /**
     * valid is kept as a String, so a JSON true or 1 arrives as text and comparisons must be made
     * on strings.
     */
    private String valid;

    public void setIs_adult(int is_adult) {
        this.is_adult = is_adult;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRoll(boolean roll) {
        this.roll = roll;
    }

    public void setIs_certified(int is_certified) {
        this.is_certified = is_certified;
    }

    public void setMsg_code(int msg_code) {
        this.msg_code = msg_code;
    }

    public void setMsg_desc(String msg_desc) {
        this.msg_desc = msg_desc;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public int getIs_adult() {
        return is_adult;
    }

    public int getTimes() {
        return times;
    }

    public int getInterval() {
        return interval;
    }

    public boolean isRoll() {
        return roll;
    }

    public int getIs_certified() {
        return is_certified;
    }

    public int getMsg_code() {
        return msg_code;
    }

    public String getMsg_desc() {
        return msg_desc;
    }

    public String getValid() {
        return valid;
    }
}
