// Stand-in for Firebase Performance's remote config manager (not on the class path): when a fetch
// of the remote values fails, the last fetch time is reset so that the next read fetches again.
package com.google.firebase.perf.config;

public class RemoteConfigManager {
    public long lastFetchTimestampMs;

    public static void b(RemoteConfigManager manager, Exception e) {
        manager.lastFetchTimestampMs = 0L;
    }
}
