// Stand-in for the Alipay SDK's H5 pay callback (com.alipay.sdk:alipaysdk-android is served, but it is the client of a billing service that can't be reached here).
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
