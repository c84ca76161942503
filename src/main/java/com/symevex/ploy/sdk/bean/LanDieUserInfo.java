/*
 * Models a user-info reply: a top-level success flag, error_code and message, plus a result object
 * holding the user's identity, token and account details. xUtils routes the response through
 * JsonResponseParser, where Gson fills private fields by matching JSON keys to field names, so
 * keys like "bs_token" must match exactly. Absent keys leave strings null and ints 0.
 */
package com.symevex.ploy.sdk.bean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LanDieUserInfo {

    /**
     * success is a boolean, so a JSON false and a missing key both give false; result can still be
     * null on failure and must be checked before use.
     */
    private boolean success;
    private int error_code;
    private String message;
    private ResultBean result;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class ResultBean {
        private String bs_guid;
        private String bs_token;
        private String bs_uname;
        /**
         * is_adult and age are ints, so an absent value reads as 0 rather than unknown; this class
         * makes no adult decision from them.
         */
        private int is_adult;
        private String user_group_id;
        private String user_group_level;
        private String usersign;
        /**
         * rename_num and repwd_num are Strings, so any counts in them arrive as text and need
         * parsing before arithmetic.
         */
        private String rename_num;
        private String repwd_num;
        private String register_type;
        /**
         * The phone number is kept as the string from the reply, so leading zeros and formatting
         * are preserved.
         */
        private String phone;
        private int age;

        /**
         * These setters serve manual construction; Gson does not call them and writes the fields
         * directly.
         */
        public void setRegister_type(String register_type) {
            this.register_type = register_type;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRename_num(String rename_num) {
            this.rename_num = rename_num;
        }

        public void setRepwd_num(String repwd_num) {
            this.repwd_num = repwd_num;
        }

        public void setBs_uname(String bs_uname) {
            this.bs_uname = bs_uname;
        }

        public void setBs_guid(String bs_guid) {
            this.bs_guid = bs_guid;
        }

        public void setUser_group_id(String user_group_id) {
            this.user_group_id = user_group_id;
        }

        public void setUser_group_level(String user_group_level) {
            this.user_group_level = user_group_level;
        }

        public void setUsersign(String usersign) {
            this.usersign = usersign;
        }

        public void setBs_token(String bs_token) {
            this.bs_token = bs_token;
        }

        public void setIs_adult(int is_adult) {
            this.is_adult = is_adult;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getAge() {
            return age;
        }

        public String getBs_guid() {
            return bs_guid;
        }

        public String getBs_token() {
            return bs_token;
        }

        public String getBs_uname() {
            return bs_uname;
        }

        public int getIs_adult() {
            return is_adult;
        }

        public String getPhone() {
            return phone;
        }

        public String getRegister_type() {
            return register_type;
        }

        public String getRename_num() {
            return rename_num;
        }

        public String getRepwd_num() {
            return repwd_num;
        }

        public String getUser_group_id() {
            return user_group_id;
        }

        public String getUser_group_level() {
            return user_group_level;
        }

        public String getUsersign() {
            return usersign;
        }
    }
}
