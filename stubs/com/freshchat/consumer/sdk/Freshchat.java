// Stand-in for com.freshchat.consumer.sdk.Freshchat (Freshchat support chat SDK), which needs its servers.
// One instance per process keeps the configuration, user, user properties and push token in memory;
// with no chat server agent messages arrive only as chat pushes, so the unread count is the number of
// those held. As the SDK does, a change of that count is announced by a local broadcast.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.firebase.messaging.RemoteMessage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Freshchat {
    /** The local broadcast's action, sent when the unread count changes. */
    public static final String FRESHCHAT_UNREAD_MESSAGE_COUNT_CHANGED = "com.freshchat.consumer.sdk.MessageCountChanged";

    private static Freshchat instance;

    private FreshchatConfig config;
    private FreshchatUser user = new FreshchatUser();
    private String externalId;
    private String restoreId;
    private String pushRegistrationToken;
    private final Map<String, String> userProperties = new HashMap<>();
    private final List<String> unreadMessages = new ArrayList<>();
    /** The screen that showConversations or showFAQs opened last ("conversations" or "faqs"). */
    private String shownScreen;

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) instance = new Freshchat();
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    public FreshchatUser getUser() {
        return user;
    }

    public void setUser(FreshchatUser user) {
        this.user = user;
    }

    public void identifyUser(String externalId, String restoreId) {
        this.externalId = externalId;
        this.restoreId = restoreId;
    }

    public void setUserProperties(Map<String, String> properties) {
        userProperties.putAll(properties);
    }

    public void setPushRegistrationToken(String token) {
        pushRegistrationToken = token;
    }

    public void getUnreadCountAsync(UnreadCountCallback callback) {
        callback.onResult(FreshchatCallbackStatus.STATUS_SUCCESS, unreadMessages.size());
    }

    public static void showConversations(Context context) {
        getInstance(context).shownScreen = "conversations";
    }

    public static void showFAQs(Context context, FaqOptions options) {
        getInstance(context).shownScreen = "faqs";
    }

    /** Whether a push was sent by the chat service: its data names it as the source. */
    public static boolean isFreshchatNotification(RemoteMessage message) {
        return "freshchat_user".equals(message.getData().get("source"));
    }

    /** A chat push brings an agent's message: it is held as unread. */
    public static void handleFcmMessage(Context context, RemoteMessage message) {
        Freshchat freshchat = getInstance(context);
        String body = message.getData().get("body");
        freshchat.unreadMessages.add(body == null ? "" : body);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(FRESHCHAT_UNREAD_MESSAGE_COUNT_CHANGED));
    }
}
