/*
 * Maps a flat JSON reply with respCode, respMsg, accessKey and orderNumber, parsed by Gson through
 * JsonResponseParser.
 */
package com.symevex.ploy.sdk.bean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class KeWanVivoBean {

    /**
     * respCode is a String, so success checks compare text; a numeric JSON code is still read, as
     * its digits.
     */
    private String respCode;
    private String respMsg;
    private String accessKey;
    private String orderNumber;

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }
}
