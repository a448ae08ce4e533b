// Stand-in for com.freshchat.consumer.sdk.UnreadCountCallback (Freshchat SDK): receives the unread message count.
package com.freshchat.consumer.sdk;

public interface UnreadCountCallback {
    void onResult(FreshchatCallbackStatus status, int unreadCount);
}
