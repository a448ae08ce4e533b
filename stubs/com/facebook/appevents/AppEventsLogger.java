// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook SDK app events), which sends to
// Facebook's servers: it keeps the push registration id in memory.
package com.facebook.appevents;

public class AppEventsLogger {
    private static volatile String pushNotificationsRegistrationId;

    public static void setPushNotificationsRegistrationId(String registrationId) {
        pushNotificationsRegistrationId = registrationId;
    }
}
