// Stand-in for the ad-report SDK's game event reporter (not served by any registry). It keeps the reported events.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameReportHelper {

    /** One reported event: its name ("purchase" / "register") and its arguments by name. */
    public static class Event {
        public final String name;
        public final Map<String, Object> params = new LinkedHashMap<>();

        Event(String name) {
            this.name = name;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Event e = new Event("purchase");
        e.params.put("contentType", contentType);
        e.params.put("contentName", contentName);
        e.params.put("contentId", contentId);
        e.params.put("contentNumber", contentNumber);
        e.params.put("paymentChannel", paymentChannel);
        e.params.put("currency", currency);
        e.params.put("isSuccess", isSuccess);
        e.params.put("currencyAmount", currencyAmount);
        events.add(e);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Event e = new Event("register");
        e.params.put("method", method);
        e.params.put("isSuccess", isSuccess);
        events.add(e);
    }

    /** The live list of reported events (a test may clear it). */
    public static List<Event> getEvents() {
        return events;
    }
}
