/*
 * Concrete IMediaRouter binder endpoint. The transaction handling lives in MediaRouterStub, while
 * this class supplies the MediaRouter it drives and the selector-to-callbacks map that the add,
 * remove and clear transactions share.
 */
package cast.internal;

import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import java.util.HashMap;

import c4.MediaRouter;

public final class MediaRouterCallbackRelay extends MediaRouterStub {

    public final MediaRouter mediaRouter;
    public final HashMap selectorCallbacks = new HashMap<>();

    public MediaRouterCallbackRelay(MediaRouter mediaRouter) {
        this.mediaRouter = mediaRouter;
    }

    /**
     * Replaces the router's global media session record. The old record is released first, and a
     * null session just clears it without calling updateMediaSession.
     */
    public final void addMediaSessionCompat(MediaSessionCompat mediaSession) {
        mediaRouter.getClass();
        if (MediaRouter.DEBUG) {
            Log.d("MediaRouter", "addMediaSessionCompat: " + mediaSession);
        }
        MediaRouter.GlobalState globalState = MediaRouter.globalState;
        MediaRouter.GlobalState.MediaSessionRecord mediaSessionRecord = null;
        if (mediaSession != null) {
            mediaSessionRecord = globalState.new MediaSessionRecord(mediaSession);
        }
        MediaRouter.GlobalState.MediaSessionRecord mediaSessionRecord2 = globalState.mediaSessionRecord;
        if (mediaSessionRecord2 != null) {
            mediaSessionRecord2.release();
        }
        globalState.mediaSessionRecord = mediaSessionRecord;
        if (mediaSessionRecord != null) {
            globalState.updateMediaSession();
        }
    }
}
