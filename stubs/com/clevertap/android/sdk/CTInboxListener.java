// Stand-in for com.clevertap.android.sdk.CTInboxListener (CleverTap engagement SDK): told when the inbox is ready or changes.
package com.clevertap.android.sdk;

public interface CTInboxListener {
    void inboxDidInitialize();

    void inboxMessagesDidUpdate();
}
