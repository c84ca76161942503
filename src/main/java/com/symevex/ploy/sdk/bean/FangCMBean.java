/*
 * Holds a reply of code, msg and a list of configuration records, each record a set of integer
 * switches plus times and a remark. Unlike the other beans here it carries no @HttpResponse
 * annotation, so nothing in this class binds a response parser to it. Fields map to JSON keys of
 * the same name; missing keys leave ints at 0 and objects null.
 */
package com.symevex.ploy.sdk.bean;

import java.util.ArrayList;

public class FangCMBean {
    private int code;
    private String msg;
    /**
     * Null when the reply has no data key, while an empty array gives an empty list, so callers
     * must handle both cases before indexing.
     */
    private ArrayList<FangCMResult> data;
    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getMsg() {
        return msg;
    }
    public void setData(ArrayList<FangCMResult> data) {
        this.data = data;
    }
    public ArrayList<FangCMResult> getData() {
        return data;
    }

    /**
     * A non-static inner class, so creating one in Java code needs an enclosing FangCMBean, as in
     * bean.new FangCMResult(), and records made that way keep a reference to it.
     */
    public class FangCMResult {
        private int id;
        private int status;
        /**
         * create_time and update_time are ints, so JSON values beyond the int range make Gson fail
         * the whole parse, while start_time below is a String and accepts any text.
         */
        private int create_time;
        private int update_time;
        private int author_id;
        private String remark;
        /**
         * Stored as the raw text from the reply; this class does not parse it into a time.
         */
        private String start_time;
        /**
         * Each *_status and *_verify field is an integer switch copied as is; the class gives
         * particular values no meaning, so callers decide what each number means.
         */
        private int addiction_status;
        private int guest_login_status;
        private int mobile_register_status;
        private int quick_register_status;
        private int mobile_human_verify;
        private int mobile_recharge_human_verify;
        private int quick_human_verify;
        private int quick_bind_mobile;
        private int quick_recharge_human;
        private int quick_recharge_bind;
        /**
         * quick_account_day and quick_account_month are plain ints with no range check here, so a
         * negative or zero value passes through unchanged.
         */
        private int quick_account_day;
        private int quick_account_month;
        private int gm_notice_status;
        /**
         * Setters and getters only store and return fields; Gson writes the private fields
         * directly and never calls them, so logic added to a setter would not run during parsing.
         */
        public void setId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
        public void setStatus(int status) {
            this.status = status;
        }
        public int getStatus() {
            return status;
        }
        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }
        public int getCreate_time() {
            return create_time;
        }
        public void setUpdate_time(int update_time) {
            this.update_time = update_time;
        }
        public int getUpdate_time() {
            return update_time;
        }
        public void setAuthor_id(int author_id) {
            this.author_id = author_id;
        }
        public int getAuthor_id() {
            return author_id;
        }
        public void setRemark(String remark) {
            this.remark = remark;
        }
        public String getRemark() {
            return remark;
        }
        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }
        public String getStart_time() {
            return start_time;
        }
        public void setAddiction_status(int addiction_status) {
            this.addiction_status = addiction_status;
        }
        public int getAddiction_status() {
            return addiction_status;
        }
        public void setGuest_login_status(int guest_login_status) {
            this.guest_login_status = guest_login_status;
        }
        public int getGuest_login_status() {
            return guest_login_status;
        }
        public void setMobile_register_status(int mobile_register_status) {
            this.mobile_register_status = mobile_register_status;
        }
        public int getMobile_register_status() {
            return mobile_register_status;
        }
        public void setQuick_register_status(int quick_register_status) {
            this.quick_register_status = quick_register_status;
        }
        public int getQuick_register_status() {
            return quick_register_status;
        }
        public void setMobile_human_verify(int mobile_human_verify) {
            this.mobile_human_verify = mobile_human_verify;
        }
        public int getMobile_human_verify() {
            return mobile_human_verify;
        }
        public void setMobile_recharge_human_verify(int mobile_recharge_human_verify) {
            this.mobile_recharge_human_verify = mobile_recharge_human_verify;
        }
        public int getMobile_recharge_human_verify() {
            return mobile_recharge_human_verify;
        }
        public void setQuick_human_verify(int quick_human_verify) {
            this.quick_human_verify = quick_human_verify;
        }
        public int getQuick_human_verify() {
            return quick_human_verify;
        }
        public void setQuick_bind_mobile(int quick_bind_mobile) {
            this.quick_bind_mobile = quick_bind_mobile;
        }
        public int getQuick_bind_mobile() {
            return quick_bind_mobile;
        }
        public void setQuick_recharge_human(int quick_recharge_human) {
            this.quick_recharge_human = quick_recharge_human;
        }
        public int getQuick_recharge_human() {
            return quick_recharge_human;
        }
        public void setQuick_recharge_bind(int quick_recharge_bind) {
            this.quick_recharge_bind = quick_recharge_bind;
        }
        public int getQuick_recharge_bind() {
            return quick_recharge_bind;
        }
        public void setQuick_account_day(int quick_account_day) {
            this.quick_account_day = quick_account_day;
        }
        public int getQuick_account_day() {
            return quick_account_day;
        }
        public void setQuick_account_month(int quick_account_month) {
            this.quick_account_month = quick_account_month;
        }
        public int getQuick_account_month() {
            return quick_account_month;
        }
        public void setGm_notice_status(int gm_notice_status) {
            this.gm_notice_status = gm_notice_status;
        }
        public int getGm_notice_status() {
            return gm_notice_status;
        }

    }
}
