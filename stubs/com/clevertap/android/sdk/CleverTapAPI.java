// Stand-in for com.clevertap.android.sdk.CleverTapAPI (CleverTap engagement SDK), which needs its servers.
// One instance keeps the pushed events, charged events and the user profile in memory.
package com.clevertap.android.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import push.PushNotificationRenderer;

public class CleverTapAPI {
    private static final CleverTapAPI INSTANCE = new CleverTapAPI();
    private static volatile int debugLevel = LogLevel.INFO.intValue();
    private static final String ACCOUNT_ID = "stand-in";
    private final Logger configLogger = new Logger();

    public final List<Pair<String, Map<String, ?>>> events = Collections.synchronizedList(new ArrayList<>());
    public final List<Pair<Map<String, ?>, List<? extends Map<String, ?>>>> chargedEvents =
            Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Object> profile = Collections.synchronizedMap(new HashMap<>());

    public enum LogLevel {
        OFF(-1), INFO(0), DEBUG(2), VERBOSE(3);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    /** Whether a push message's extras were sent by this service. */
    public static class NotificationInfo {
        public final boolean fromCleverTap;

        NotificationInfo(boolean fromCleverTap) {
            this.fromCleverTap = fromCleverTap;
        }
    }

    public static CleverTapAPI getDefaultInstance(Context context, String cleverTapID) {
        return INSTANCE;
    }

    public static CleverTapAPI getDefaultInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Returns the one shared instance whatever the account id, whereas CleverTap keeps one
     * instance per account.
     */
    public static CleverTapAPI getGlobalInstance(Context context, String accountId) {
        return INSTANCE;
    }

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static int getDebugLevel() {
        return debugLevel;
    }

    /**
     * Here any key starting with wzrk_ marks the push as CleverTap's, whereas CleverTap looks for
     * its wzrk_pn key.
     */
    public static NotificationInfo getNotificationInfo(Bundle extras) {
        boolean fromCleverTap = false;
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key.startsWith("wzrk_")) fromCleverTap = true;
            }
        }
        return new NotificationInfo(fromCleverTap);
    }

    public void pushEvent(String eventName) {
        pushEvent(eventName, null);
    }

    public void pushEvent(String eventName, Map<String, ?> eventActions) {
        Map<String, ?> copy = eventActions == null ? new HashMap<String, Object>() : new HashMap<String, Object>(eventActions);
        events.add(new Pair<>(eventName, copy));
    }

    public void pushChargedEvent(Map<String, ?> chargeDetails, List<? extends Map<String, ?>> items) {
        Map<String, ?> details = new HashMap<String, Object>(chargeDetails);
        List<? extends Map<String, ?>> itemsCopy = new ArrayList<Map<String, ?>>(items);
        chargedEvents.add(new Pair<>(details, itemsCopy));
    }

    public void pushProfile(Map<String, ?> profileValues) {
        profile.putAll(profileValues);
    }

    public Object getProperty(String name) {
        return profile.get(name);
    }

    private volatile CTInboxListener inboxListener;
    private volatile boolean inboxInitialized;

    public void setCTNotificationInboxListener(CTInboxListener listener) {
        inboxListener = listener;
    }

    /** The stand-in shows no in-app messages, so it never calls the listener. */
    public void setInAppNotificationListener(InAppNotificationListener listener) {
    }

    /** Readies the (here always empty) inbox and tells the inbox listener. */
    public void initializeInbox() {
        // Calls the listener at once on the caller's thread, whereas CleverTap sets the inbox up
        // in the background first.
        inboxInitialized = true;
        CTInboxListener listener = inboxListener;
        if (listener != null) listener.inboxDidInitialize();
    }

    /** The stand-in has no inbox messages to show, so nothing opens; a call before initializeInbox is logged. */
    public void showAppInbox() {
        if (!inboxInitialized) configLogger.verbose(ACCOUNT_ID, "Notification Inbox not initialized", null);
    }

    public void removeValueForKey(String key) {
        profile.remove(key);
    }

    /** The registered instances by account id: here the one default instance. */
    public static Map<String, CleverTapAPI> getInstances() {
        Map<String, CleverTapAPI> instances = new HashMap<>();
        instances.put(ACCOUNT_ID, INSTANCE);
        return instances;
    }

    public String getAccountId() {
        return ACCOUNT_ID;
    }

    public Logger getConfigLogger() {
        return configLogger;
    }

    /** Creates the channel on the device's notification manager, as the SDK does. */
    public static void createNotificationChannel(Context context, String channelId, CharSequence channelName,
            String channelDescription, int importance, boolean showBadge) {
        // Built with no Android version check, whereas CleverTap skips channel creation below
        // Android 8.0.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(channelDescription);
        channel.setShowBadge(showBadge);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    /** Shows a CleverTap push on its channel ("wzrk_cid", else a default one), as the renderer reads it. */
    public void renderPushNotification(PushNotificationRenderer renderer, Context context, Bundle extras) {
        String message = renderer.getMessage(extras, context);
        if (message == null || message.isEmpty()) return;
        String channelId = extras.getString("wzrk_cid", "ct_default");
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Uses a fixed system icon, whereas CleverTap takes the icon named in the app's manifest
        // or else the app icon.
        Notification notification = new Notification.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(renderer.getTitle(extras, context))
                .setContentText(message)
                .setAutoCancel(true)
                .build();
        manager.notify(extras.getString("wzrk_pid", message).hashCode(), notification);
    }
}
