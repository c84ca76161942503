package com.symevex.ploy.sdk.bean;

/**
 * Login answer: {"code":100,"msg":"...","userid":10001,
 * "data":{"user":{"id":10001,"agetype":4,"mobile":"...","nickname":"...","time":-1}}}.
 * agetype: 1 under 8, 2 for 8-15, 3 for 16-17, 4 adult, 5 guest not yet real-named.
 * time: play minutes left today (-1 when there is no limit).
 */
public class NewLoginBean extends BaseResult {

    private int userid;
    private DataBean data;

    public int getUserid() {
        return userid;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserBean user;

        public UserBean getUser() {
            return user;
        }
    }

    public static class UserBean {
        private int id;
        private int agetype;
        private String mobile;
        private String nickname;
        private int time;

        public int getId() {
            return id;
        }

        public int getAgetype() {
            return agetype;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public int getTime() {
            return time;
        }
    }
}
