// Stand-in for the Alipay SDK's pay task (com.alipay.sdk:alipaysdk-android is served, but it is the client of a billing service that can't be reached here).
// It takes no payment: every Alipay pay address is answered unpaid ("6001", user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static String resultCode = "6001";

    public PayTask(Activity activity) {
    }

    private static boolean isAlipay(Uri uri) {
        String host = uri.getHost();
        String path = uri.getPath();
        return (host != null && host.contains("alipay"))
                || (path != null && path.contains("/alipay/gateway"));
    }

    private static H5PayResultModel result(String returnUrl) {
        H5PayResultModel model = new H5PayResultModel();
        model.setResultCode(resultCode);
        model.setReturnUrl(returnUrl);
        return model;
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        Uri uri = Uri.parse(url);
        if (!isAlipay(uri)) {
            return false;
        }
        final String returnUrl = uri.getQueryParameter("return_url");
        new Thread() {
            @Override
            public void run() {
                callback.onPayResult(result(returnUrl));
            }
        }.start();
        return true;
    }

    public String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = Uri.parse(url);
        return isAlipay(uri) ? uri.getEncodedQuery() : null;
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return result(Uri.parse("?" + orderInfo).getQueryParameter("return_url"));
    }
}
