// Stand-in for com.freshchat.consumer.sdk.FreshchatCallbackStatus (Freshchat SDK): the outcome of an async call.
package com.freshchat.consumer.sdk;

public enum FreshchatCallbackStatus {
    STATUS_SUCCESS,
    STATUS_ERROR
}
