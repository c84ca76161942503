// Stand-in for the ad-report SDK's game event reporter (not served by any registry). Reports go nowhere.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
    }
}
