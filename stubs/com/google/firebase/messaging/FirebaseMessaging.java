// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging), which
// needs Google's push servers to register the device. The registration token is made here, once
// per install (the Application), and handed back as a completed Task; as the SDK does on the first
// registration, the new token is handed to the app's messaging service (onNewToken).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String token;
    private android.app.Application registeredIn;
    /** The store of registration data (hidden name of the library's field). */
    public static Object m;
    /** Whether the token is fetched at start (hidden name of the library's field). */
    public final AutoInit g = new AutoInit();
    /** The app that messaging belongs to (hidden name of the library's field). */
    public final App a = new App();

    public static class AutoInit {
        /** Set once read; null means "follow the app's data collection default". */
        public Boolean c;
        private boolean initialized;

        public synchronized void a() {
            initialized = true;
        }
    }

    public static class App {
        /** Whether data collection is on by default. */
        public boolean g() {
            return true;
        }
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public synchronized Task<String> getToken() {
        android.app.Application app = FirebaseMessagingService.currentApplication();
        if (token == null || app != registeredIn) {
            token = UUID.randomUUID().toString().replace("-", "");
            registeredIn = app;
            FirebaseMessagingService.deliverNewToken(app, token);
        }
        return Tasks.forResult(token);
    }
}
