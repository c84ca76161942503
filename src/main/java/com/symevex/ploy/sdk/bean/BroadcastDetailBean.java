/*
 * Models a broadcast detail reply whose data key holds a JSON array of notices. xUtils passes the
 * response through JsonResponseParser, and Gson fills the list declared here alongside whatever
 * BaseResult declares. Unlike BroadcastBaseResult, each element's info is the notice itself rather
 * than an object keyed by a notice number.
 */
package com.symevex.ploy.sdk.bean;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BroadcastDetailBean extends BaseResult{

    /**
     * Null when the reply has no data key and an empty list for []; Gson keeps the array order.
     */
    private List<DataBean> data;

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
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
             * Left as Object because Gson picks the Java type from the JSON value, so callers must
             * check it before casting.
             */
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
