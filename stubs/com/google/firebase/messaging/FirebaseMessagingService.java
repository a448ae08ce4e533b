// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging),
// which needs Google's push servers. As the SDK's service does, it is started with the intent of a
// push ("com.google.firebase.MESSAGING_EVENT", the message in its extras) or of a new registration
// token ("com.google.firebase.messaging.NEW_TOKEN", the token in the "token" extra) and hands it to
// onMessageReceived or onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras == null ? new Bundle() : extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    /** The running app, as the SDK finds it. */
    static android.app.Application currentApplication() {
        try {
            return (android.app.Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new registration token: the app's messaging service (the one its manifest declares for
     * MESSAGING_EVENT) is made, as the system makes a started service, and handed the token.
     */
    static void deliverNewToken(android.app.Application app, String token) {
        if (app == null) return;
        java.util.List<android.content.pm.ResolveInfo> found = app.getPackageManager()
                .queryIntentServices(new Intent(ACTION_MESSAGE).setPackage(app.getPackageName()), 0);
        if (found.isEmpty()) return;
        try {
            FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(found.get(0).serviceInfo.name)
                    .getDeclaredConstructor().newInstance();
            Service.class.getDeclaredMethod("attach", android.content.Context.class, Class.forName("android.app.ActivityThread"),
                    String.class, IBinder.class, android.app.Application.class, Object.class)
                    .invoke(service, app, null, service.getClass().getName(), null, app, null);
            service.onCreate();
            service.onStartCommand(new Intent(ACTION_NEW_TOKEN).putExtra("token", token), 0, 1);
            service.onDestroy();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
