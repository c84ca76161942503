package com.symevex.ploy.sdk.bean;

import org.xutils.http.annotation.HttpResponse;

/**
 * The common answer of the SDK's server: {"code":100,"msg":"..."}; 100 means success.
 * Parsed by Gson directly and, as an xUtils result type, through JsonResponseParser.
 * It declares no "data" field, because its subclasses each declare their own.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BaseResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
