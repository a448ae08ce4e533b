package io.evdezo.hanselsdk;

import android.content.Context;
import android.net.Uri;

import io.evdezo.core.base.utils.HSLInternalUtils;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.logger.LogGroup;
import io.evdezo.events2.EvdezoSdk;

/**
 * What the app calls of the module.
 */
public final class Evdezo {

    public static final String PAIRING_PARAMETER = "evdezo_pair";
    public static final String PAIRED_SESSION_KEY = "paired_session_id";

    private Evdezo() {
    }

    /**
     * Pairs this device as a test device when the app was opened from a pairing link, whose
     * evdezo_pair parameter names the pairing session; the session is kept for the realtime
     * connection. Other links, no link, or a module not started, do nothing. Returns whether the
     * device was paired.
     */
    public static boolean pairTestDevice(String link) {
        EvdezoSdk sdk = EvdezoSdk.instance;
        if (link == null || sdk == null) return false;
        String sessionId;
        try {
            Uri uri = Uri.parse(link);
            sessionId = uri.isHierarchical() ? uri.getQueryParameter(PAIRING_PARAMETER) : null;
        } catch (RuntimeException e) {
            HSLLogger.printStackTrace(e);
            return false;
        }
        if (HSLInternalUtils.isEmpty(sessionId)) return false;
        sdk.context.getSharedPreferences(HSLInternalUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(PAIRED_SESSION_KEY, sessionId).apply();
        HSLLogger.d("Paired as a test device for session " + sessionId, LogGroup.DV);
        return true;
    }
}
