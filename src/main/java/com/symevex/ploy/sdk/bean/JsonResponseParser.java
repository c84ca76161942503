/*
 * Serves as the xUtils response parser for the annotated beans: it performs no response check,
 * logs the body length, then has Gson build an instance of the requested class.
 */
package com.symevex.ploy.sdk.bean;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {
	Gson gson = new Gson();
	@Override
	public void checkResponse(UriRequest request) throws Throwable {

	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
	    // responses carry tokens and keys, so only their length is logged
	    Log.w("cc","返回字符串长度："+(result == null ? 0 : result.length()));
		// A null body yields null rather than an exception.
		return gson.fromJson(result, resultClass);
	}
}
