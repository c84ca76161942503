/*
 * Describes the JSON reply of a broadcast query, which xUtils passes to JsonResponseParser because
 * of the @HttpResponse annotation, and which Gson then fills field by field. The reply nests four
 * levels: code and msg sit at the top, and a data object is keyed by the strings "1" and "3". Each
 * of those keys holds a named notice whose info object uses the same key again for a single
 * Detail. Getters and setters only store and return values, and Gson writes the private fields
 * directly, so no call order is needed. A key missing from the JSON leaves its field null or zero.
 */
package com.symevex.ploy.sdk.bean;

import com.google.gson.annotations.SerializedName;

import org.xutils.http.annotation.HttpResponse;

/**
 * The annotation makes xUtils hand the response text for this class to JsonResponseParser.parse,
 * which converts it with Gson into an instance of this class.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BroadcastBaseResult {
    /**
     * Filled from the top-level "code" key; it stays 0 when the key is absent, so an absent code
     * and a code of 0 look the same.
     */
    private int code;
    private DataBean data;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Gson maps JSON key "1" to systemNotice and key "3" to activityNotice, and drops any other
     * key under data. For a data object of {"1":{...}} alone, getActivityNotice() returns null.
     */
    public static class DataBean {
        @SerializedName("1")
        private SystemNotice systemNotice;
        @SerializedName("3")
        private ActivityNotice activityNotice;

        public void setSystemNotice(SystemNotice systemNotice) {
            this.systemNotice = systemNotice;
        }

        public void setActivityNotice(ActivityNotice activityNotice) {
            this.activityNotice = activityNotice;
        }

        public SystemNotice getSystemNotice() {
            return systemNotice;
        }

        public ActivityNotice getActivityNotice() {
            return activityNotice;
        }

        public static class SystemNotice {
            private InfoBean info;
            private String name;

            public void setInfo(InfoBean info) {
                this.info = info;
            }

            public void setName(String name) {
                this.name = name;
            }

            public InfoBean getInfo() {
                return info;
            }

            public String getName() {
                return name;
            }

            public static class InfoBean {
                /**
                 * The inner key repeats the outer one, so a system notice is read from
                 * data."1".info."1"; renaming only one of the two annotations breaks the path.
                 */
                @SerializedName("1")
                private Detail detail;

                public void setDetail(Detail detail) {
                    this.detail = detail;
                }

                public Detail getDetail() {
                    return detail;
                }

                public static class Detail {
                    /**
                     * Typed as Object, so Gson stores whatever JSON value arrives: a string as
                     * String, a number as Double by default, an object as a map. Callers must
                     * check the runtime type before casting.
                     */
                    private Object name;
                    private int notice_type;
                    private String content;
                    /**
                     * start_time and end_time are Java ints, so a JSON value outside the int range
                     * or with a fraction makes Gson throw and fails the whole parse.
                     */
                    private int start_time;
                    private int end_time;

                    public void setName(Object name) {
                        this.name = name;
                    }

                    public void setNotice_type(int notice_type) {
                        this.notice_type = notice_type;
                    }

                    public void setContent(String content) {
                        this.content = content;
                    }

                    public void setStart_time(int start_time) {
                        this.start_time = start_time;
                    }

                    public void setEnd_time(int end_time) {
                        this.end_time = end_time;
                    }

                    public Object getName() {
                        return name;
                    }

                    public int getNotice_type() {
                        return notice_type;
                    }

                    public String getContent() {
                        return content;
                    }

                    public int getStart_time() {
                        return start_time;
                    }

                    public int getEnd_time() {
                        return end_time;
                    }
                }
            }
        }

        /**
         * Same shape as SystemNotice, but its info object is read through key "3", so the two
         * notice kinds need separate classes.
         */
        public static class ActivityNotice {
            private InfoBeanX info;
            private String name;

            public void setInfo(InfoBeanX info) {
                this.info = info;
            }

            public void setName(String name) {
                this.name = name;
            }

            public InfoBeanX getInfo() {
                return info;
            }

            public String getName() {
                return name;
            }

            public static class InfoBeanX {
                /**
                 * Read from data."3".info."3"; the Detail below holds the same fields as the
                 * system notice Detail.
                 */
                @SerializedName("3")
                private Detail detail;

                public void setDetail(Detail detail) {
                    this.detail = detail;
                }

                public Detail getDetail() {
                    return detail;
                }

                public static class Detail {
                    private Object name;
                    private int notice_type;
                    private String content;
                    private int start_time;
                    private int end_time;

                    public void setName(Object name) {
                        this.name = name;
                    }

                    public void setNotice_type(int notice_type) {
                        this.notice_type = notice_type;
                    }

                    public void setContent(String content) {
                        this.content = content;
                    }

                    public void setStart_time(int start_time) {
                        this.start_time = start_time;
                    }

                    public void setEnd_time(int end_time) {
                        this.end_time = end_time;
                    }

                    public Object getName() {
                        return name;
                    }

                    public int getNotice_type() {
                        return notice_type;
                    }

                    public String getContent() {
                        return content;
                    }

                    public int getStart_time() {
                        return start_time;
                    }

                    public int getEnd_time() {
                        return end_time;
                    }
                }
            }
        }
    }
}
