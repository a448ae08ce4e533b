// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer attribution SDK), which needs its servers. It keeps
// the logged events and the customer id in memory and gives no attribution data.
package com.appsflyer;

import android.content.Context;
import android.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public final List<Pair<String, Map<String, ?>>> events = Collections.synchronizedList(new ArrayList<>());
    public volatile String devKey;
    public volatile AppsFlyerConversionListener conversionListener;
    public volatile boolean started;
    public volatile String customerUserId;
    public volatile String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    /**
     * Only records the key and sets started, whereas AppsFlyer's start begins sending launch and
     * session data to its servers.
     */
    public void start(Context context, String key) {
        devKey = key;
        started = true;
    }

    public void logEvent(Context context, String eventName, Map<String, ?> eventValues) {
        events.add(new Pair<>(eventName, eventValues));
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }
}
