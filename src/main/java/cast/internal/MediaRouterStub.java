/*
 * Server side of the IMediaRouter binder interface. onTransact reads each incoming call by
 * transaction code, performs it on the MediaRouter held by the MediaRouterCallbackRelay subclass,
 * and writes the reply. Codes 1 to 3 and 11 manage remote callbacks grouped by route selector in
 * the relay's map, codes 4 to 9 query or select routes through MediaRouter's global state, and
 * code 10 returns a constant. Each case casts this to MediaRouterCallbackRelay, so the stub works
 * only through that subclass.
 */
package cast.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import c4.MediaRouteSelector;
import c4.MediaRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public abstract class MediaRouterStub extends BinderStub {

    public MediaRouterStub() {
        super("com.google.android.gms.cast.framework.internal.IMediaRouter");
    }

    /**
     * Returns true once a known code has written its reply. Every reply starts with
     * writeNoException, and any values follow in the order the caller reads them. Exceptions
     * thrown here, such as the IllegalStateException cases when no default or selected route
     * exists, propagate out of onTransact.
     */
    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) throws RemoteException {
        int i2 = 0;
        MediaRouteSelector selector = null;
        switch (i) {
            case 1:
                // Code 1 registers a remote callback; the request holds an optional selector
                // bundle followed by the callback binder.
                Bundle bundle1 = ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                IBinder iBinder = parcel.readStrongBinder();
                MediaRouterCallback mediaRouterCallback = null;
                if (iBinder != null) {
                    // A binder living in this process is used directly; otherwise calls are
                    // marshalled through MediaRouterCallbackProxy.
                    IInterface queryLocalInterface = iBinder.queryLocalInterface(
                            "com.google.android.gms.cast.framework.internal.IMediaRouterCallback");
                    mediaRouterCallback = queryLocalInterface instanceof MediaRouterCallback
                            ? (MediaRouterCallback) queryLocalInterface : new MediaRouterCallbackProxy(iBinder);
                }
                MediaRouterCallbackRelay relay1 = (MediaRouterCallbackRelay) this;
                // The selector is built from the bundle with no precomputed category list.
                if (bundle1 != null) {
                    selector = new MediaRouteSelector(bundle1, (ArrayList) null);
                } else {
                    MediaRouteSelector emptySelector = MediaRouteSelector.EMPTY;
                }
                HashMap hashMap2 = relay1.selectorCallbacks;
                // Each selector gets its own set on first use, and later registrations with an
                // equal selector add to that set.
                if (!hashMap2.containsKey(selector)) {
                    hashMap2.put(selector, new HashSet<>());
                }
                ((Set) hashMap2.get(selector)).add(new MediaRouterCallbackHolder(mediaRouterCallback));
                parcel2.writeNoException();
                break;
            case 2:
                // Code 2 adds every callback stored under the selector to the MediaRouter; the
                // request holds the selector bundle and then an int of flags.
                Bundle bundle2 = ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                int i3 = parcel.readInt();
                MediaRouterCallbackRelay relay2 = (MediaRouterCallbackRelay) this;
                if (bundle2 != null) {
                    selector = new MediaRouteSelector(bundle2, (ArrayList) null);
                } else {
                    MediaRouteSelector emptySelector = MediaRouteSelector.EMPTY;
                }
                for (MediaRouter.Callback callback : (Set<MediaRouter.Callback>) relay2.selectorCallbacks.get(selector)) {
                    MediaRouter mediaRouter = relay2.mediaRouter;
                    mediaRouter.getClass();
                    if (selector == null) {
                        throw new IllegalArgumentException("selector must not be null");
                    } else if (callback != null) {
                        MediaRouter.ensureInitialized();
                        if (MediaRouter.DEBUG) {
                            Log.d("MediaRouter", "addCallback: selector=" + selector + ", callback=" + callback + ", flags=" + Integer.toHexString(i3));
                        }
                        int i4 = -1;
                        // Looks up an existing record by callback identity with a linear scan; i4
                        // stays -1 when none matches.
                        ArrayList<MediaRouter.CallbackRecord> arrayList = mediaRouter.callbackRecords;
                        int size = arrayList.size();
                        int i5 = 0;
                        while (true) {
                            if (i5 >= size) {
                                break;
                            } else if (arrayList.get(i5).callback == callback) {
                                i4 = i5;
                                break;
                            } else {
                                i5++;
                            }
                        }
                        MediaRouter.CallbackRecord record;
                        // A callback not yet known gets a fresh record, while a known one is
                        // updated in place, so it is never listed twice.
                        if (i4 < 0) {
                            record = new MediaRouter.CallbackRecord(mediaRouter, callback);
                            arrayList.add(record);
                        } else {
                            record = arrayList.get(i4);
                        }
                        int i6 = record.flags;
                        // Flags only accumulate: a record with 0x1 that receives 0x2 becomes 0x3
                        // and counts as changed, while receiving 0x1 again leaves it unchanged.
                        boolean z = false | ((i6 | i3) != i6);
                        record.flags = i6 | i3;
                        MediaRouteSelector mediaRouteSelector = record.selector;
                        mediaRouteSelector.ensureCategories();
                        selector.ensureCategories();
                        // If the new selector adds categories the record lacks, the record's
                        // selector is rebuilt as the union of both category lists, or EMPTY when
                        // the builder has none.
                        if (!mediaRouteSelector.categories.containsAll(selector.categories)) {
                            MediaRouteSelector.Builder builder = new MediaRouteSelector.Builder(record.selector);
                            builder.addSelector(selector);
                            if (builder.categories != null) {
                                Bundle bundle6 = new Bundle();
                                bundle6.putStringArrayList("controlCategories", builder.categories);
                                record.selector = new MediaRouteSelector(bundle6, builder.categories);
                            } else {
                                record.selector = MediaRouteSelector.EMPTY;
                            }
                            z = true;
                        }
                        // The global router state is refreshed only when flags or categories
                        // actually grew, so repeating the same request triggers no update.
                        if (z) {
                            MediaRouter.globalState.update();
                        }
                    } else {
                        throw new IllegalArgumentException("callback must not be null");
                    }
                }
                parcel2.writeNoException();
                break;
            case 3:
                // Code 3 removes each callback stored under the selector from the MediaRouter. The
                // map entry itself is kept, so a later code 2 can add those callbacks again.
                Bundle bundle3 = ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                MediaRouterCallbackRelay relay3 = (MediaRouterCallbackRelay) this;
                if (bundle3 != null) {
                    selector = new MediaRouteSelector(bundle3, (ArrayList) null);
                } else {
                    MediaRouteSelector emptySelector = MediaRouteSelector.EMPTY;
                }
                for (MediaRouter.Callback callback2 : (Set<MediaRouter.Callback>) relay3.selectorCallbacks.get(selector)) {
                    relay3.mediaRouter.removeCallback(callback2);
                }
                parcel2.writeNoException();
                break;
            case 4:
                // Code 4 asks whether a route matching the selector is available under the given
                // flags and replies with 1 or 0.
                Bundle bundle4 = ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                int flags = parcel.readInt();
                MediaRouterCallbackRelay relay4 = (MediaRouterCallbackRelay) this;
                if (bundle4 != null) {
                    selector = new MediaRouteSelector(bundle4, (ArrayList) null);
                } else {
                    MediaRouteSelector emptySelector = MediaRouteSelector.EMPTY;
                }
                relay4.mediaRouter.getClass();
                if (selector == null) {
                    throw new IllegalArgumentException("selector must not be null");
                }
                MediaRouter.ensureInitialized();
                MediaRouter.GlobalState globalState = MediaRouter.globalState;
                globalState.getClass();
                selector.ensureCategories();
                // Writes 1 when some known route matches the selector under the given flags.
                lookup:
                {
                    // A selector without categories matches nothing, and the reply stays 0.
                    if (!selector.categories.isEmpty()) {
                        found:
                        {
                            // Routes are checked only when flag bit 2 is set or no active scan is
                            // requested. Otherwise this if is skipped, control falls out of the
                            // found block, and the reply is 1 without looking at any route. For
                            // example, flags 0 with an active scan requested gives 1, while flags
                            // 2 scans the list.
                            if ((flags & 2) != 0 || !globalState.activeScanRequested) {
                                ArrayList<MediaRouter.RouteInfo> routes = globalState.routes;
                                int routeCount = routes.size();
                                for (int i7 = 0; i7 < routeCount; i7++) {
                                    MediaRouter.RouteInfo route = routes.get(i7);
                                    // With flag bit 1 set, some routes are ignored, and the router
                                    // must already have a default route or this throws.
                                    if ((flags & 1) != 0) {
                                        MediaRouter.ensureInitialized();
                                        MediaRouter.RouteInfo defaultRoute = MediaRouter.globalState.defaultRoute;
                                        if (defaultRoute == null) {
                                            throw new IllegalStateException("There is no default route.  The media router has not yet been fully initialized.");
                                        }
                                        // Skips the default route and routes of device type 3 or plain system audio routes.
                                        boolean skipRoute = defaultRoute == route
                                                || route.deviceType == 3
                                                || (TextUtils.equals(route.getProvider().providerInstance.metadata
                                                        .getPackageName(), "android")
                                                        && route.supportsControlCategory("android.media.intent.category.LIVE_AUDIO")
                                                        && !route.supportsControlCategory("android.media.intent.category.LIVE_VIDEO"));
                                        if (skipRoute) {
                                            continue;
                                        }
                                    }
                                    if (route.matchesSelector(selector)) {
                                        // The first matching route ends the search with a reply of
                                        // 1.
                                        break found;
                                    }
                                }
                                // No route matched, so the reply stays 0.
                                break lookup;
                            }
                        }
                        i2 = 1;
                    }
                }
                parcel2.writeNoException();
                parcel2.writeInt(i2);
                break;
            case 5:
                // Code 5 selects the route whose id equals the given string. An unknown id selects
                // nothing but still replies without error.
                String routeId = parcel.readString();
                ((MediaRouterCallbackRelay) this).mediaRouter.getClass();
                MediaRouter.ensureInitialized();
                for (MediaRouter.RouteInfo route : MediaRouter.globalState.routes) {
                    if (route.id.equals(routeId)) {
                        MediaRouter.selectRoute(route);
                        break;
                    }
                }
                parcel2.writeNoException();
                break;
            // Code 6 selects the default route and fails when the router has none yet.
            case 6:
                ((MediaRouterCallbackRelay) this).mediaRouter.getClass();
                MediaRouter.ensureInitialized();
                MediaRouter.RouteInfo routeInfo = MediaRouter.globalState.defaultRoute;
                if (routeInfo != null) {
                    MediaRouter.selectRoute(routeInfo);
                    parcel2.writeNoException();
                    break;
                } else {
                    throw new IllegalStateException("There is no default route.  The media router has not yet been fully initialized.");
                }
            // Code 7 replies 1 when the selected route is the default route, comparing them by id;
            // both must exist or it throws.
            case 7:
                ((MediaRouterCallbackRelay) this).mediaRouter.getClass();
                MediaRouter.ensureInitialized();
                MediaRouter.RouteInfo routeInfo2 = MediaRouter.globalState.selectedRoute;
                if (routeInfo2 == null) {
                    throw new IllegalStateException("There is no currently selected route.  The media router has not yet been fully initialized.");
                }
                MediaRouter.ensureInitialized();
                MediaRouter.RouteInfo routeInfo3 = MediaRouter.globalState.defaultRoute;
                if (routeInfo3 != null) {
                    boolean equals = routeInfo2.id.equals(routeInfo3.id);
                    parcel2.writeNoException();
                    int version = ParcelUtils.parcelVersion;
                    parcel2.writeInt(equals ? 1 : 0);
                    break;
                } else {
                    throw new IllegalStateException("There is no default route.  The media router has not yet been fully initialized.");
                }
            case 8:
                // Code 8 replies with the extras of the route with the given id, if there are any.
                String routeId2 = parcel.readString();
                ((MediaRouterCallbackRelay) this).mediaRouter.getClass();
                MediaRouter.ensureInitialized();
                Bundle bundle5 = null;
                for (MediaRouter.RouteInfo route : MediaRouter.globalState.routes) {
                    if (route.id.equals(routeId2)) {
                        bundle5 = route.extras;
                        break;
                    }
                }
                parcel2.writeNoException();
                int version2 = ParcelUtils.parcelVersion;
                // A leading 0 means no bundle, either from an unknown id or a route without
                // extras. A leading 1 is followed by the bundle's own parcel form.
                if (bundle5 == null) {
                    parcel2.writeInt(0);
                    break;
                } else {
                    parcel2.writeInt(1);
                    bundle5.writeToParcel(parcel2, 1);
                    break;
                }
            // Code 9 replies with the id of the currently selected route.
            case 9:
                ((MediaRouterCallbackRelay) this).mediaRouter.getClass();
                MediaRouter.ensureInitialized();
                MediaRouter.RouteInfo routeInfo5 = MediaRouter.globalState.selectedRoute;
                if (routeInfo5 != null) {
                    parcel2.writeNoException();
                    parcel2.writeString(routeInfo5.id);
                    break;
                } else {
                    throw new IllegalStateException("There is no currently selected route.  The media router has not yet been fully initialized.");
                }
            // Code 10 replies with a fixed integer and touches no router state.
            case 10:
                parcel2.writeNoException();
                parcel2.writeInt(12451009);
                break;
            // Code 11 removes every stored callback from the MediaRouter, then empties the map so
            // that a later code 1 starts fresh.
            case 11:
                MediaRouterCallbackRelay relay5 = (MediaRouterCallbackRelay) this;
                HashMap hashMap = relay5.selectorCallbacks;
                for (Object value : hashMap.values()) {
                    for (MediaRouter.Callback callback3 : (Set<MediaRouter.Callback>) value) {
                        relay5.mediaRouter.removeCallback(callback3);
                    }
                }
                hashMap.clear();
                parcel2.writeNoException();
                break;
            // Unknown codes report false and handle nothing.
            default:
                return false;
        }
        return true;
    }
}
