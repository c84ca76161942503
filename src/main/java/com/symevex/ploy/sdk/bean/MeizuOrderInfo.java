/*
 * Holds an order response whose parser is named by the xUtils HttpResponse annotation as
 * JsonResponseParser, with the order fields held in a nested DataBean reached through getData.
 * Every member is a plain setter or getter with no checks or conversions, so each value comes back
 * exactly as it was set. Any field that is never set stays null, or 0 for the int pay_type.
 */
package com.symevex.ploy.sdk.bean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MeizuOrderInfo extends BaseResult {

    /**
     * Null until setData is called, and getData returns it unchanged, so callers must check for
     * null before reading any order field.
     */
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Field names keep their snake_case form in both the fields and their set and get methods.
     * Prices, amounts and times are stored as strings, so no number parsing, rounding or time
     * conversion happens in this class.
     */
    public static class DataBean {

        private String app_id;
        private String buy_amount;
        private String cp_order_id;
        private String create_time;
        /**
         * This is the only numeric field, so when it is never set it reads 0 rather than null like
         * the String fields.
         */
        private int pay_type;
        private String product_body;
        private String product_id;
        private String product_per_price;
        private String product_subject;
        private String product_unit;
        /**
         * sign and sign_type are stored like any other field; no method here computes or checks
         * them against the other values.
         */
        private String sign;
        private String sign_type;
        private String total_price;
        private String uid;
        private String user_info;

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setBuy_amount(String buy_amount) {
            this.buy_amount = buy_amount;
        }

        public void setCp_order_id(String cp_order_id) {
            this.cp_order_id = cp_order_id;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public void setProduct_body(String product_body) {
            this.product_body = product_body;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_per_price(String product_per_price) {
            this.product_per_price = product_per_price;
        }

        public void setProduct_subject(String product_subject) {
            this.product_subject = product_subject;
        }

        public void setProduct_unit(String product_unit) {
            this.product_unit = product_unit;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUser_info(String user_info) {
            this.user_info = user_info;
        }

        /**
         * The stored value is replaced without any check, so a later call overwrites an earlier
         * one.
         */
        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getBuy_amount() {
            return buy_amount;
        }

        public String getCp_order_id() {
            return cp_order_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getPay_type() {
            return pay_type;
        }

        public String getProduct_body() {
            return product_body;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_per_price() {
            return product_per_price;
        }

        public String getProduct_subject() {
            return product_subject;
        }

        public String getProduct_unit() {
            return product_unit;
        }

        public String getSign() {
            return sign;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getUid() {
            return uid;
        }

        public String getUser_info() {
            return user_info;
        }
    }
}
