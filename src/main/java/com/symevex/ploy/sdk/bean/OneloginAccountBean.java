/*
 * Gson target for the one-click account answer, read through getData and then getUser. A level
 * missing from the JSON leaves its object null, so callers must check each step.
 */
package com.symevex.ploy.sdk.bean;

/**
 * Answer of the one-click account request: {"code":100,"msg":"...",
 * "data":{"user":{"id":"10002","game_login_name":"...","password":"...","nickname":"..."}}}.
 * The user id is a string here.
 */
public class OneloginAccountBean extends BaseResult {

    private DataBean data;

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
        /**
         * A string here, while NewLoginBean's user id is an int, so values from the two are not
         * directly interchangeable.
         */
        private String id;
        private String game_login_name;
        private String password;
        private String nickname;

        public String getId() {
            return id;
        }

        public String getGame_login_name() {
            return game_login_name;
        }

        public String getPassword() {
            return password;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
