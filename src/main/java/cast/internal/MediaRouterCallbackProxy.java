/*
 * Client-side proxy that turns each MediaRouterCallback call into a binder transaction on the
 * remote IMediaRouterCallback object. Every method obtains a parcel already holding the interface
 * token and writes its arguments. It then sends the parcel with a fixed transaction code and
 * rethrows any exception the remote side reported.
 */
package cast.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MediaRouterCallbackProxy extends PartnerProductSizeViewModel implements MediaRouterCallback {

    public MediaRouterCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.internal.IMediaRouterCallback");
    }

    @Override
    public final void onRouteUnselected(String str, Bundle bundle, int i) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        obtainAndWriteInterfaceToken.writeString(str);
        ParcelUtils.writeParcelable(obtainAndWriteInterfaceToken, bundle);
        obtainAndWriteInterfaceToken.writeInt(i);
        transactAndReadExceptionReturnVoid(obtainAndWriteInterfaceToken, 6);
    }

    @Override
    public final void onRouteChanged(Bundle bundle, String str) throws RemoteException {
        // The string is written before the bundle even though the parameters list the bundle
        // first, so the receiver must read in this order. Code 2 is route changed.
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        obtainAndWriteInterfaceToken.writeString(str);
        ParcelUtils.writeParcelable(obtainAndWriteInterfaceToken, bundle);
        transactAndReadExceptionReturnVoid(obtainAndWriteInterfaceToken, 2);
    }

    @Override
    public final void onRouteSelected(Bundle bundle, String str) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        obtainAndWriteInterfaceToken.writeString(str);
        ParcelUtils.writeParcelable(obtainAndWriteInterfaceToken, bundle);
        transactAndReadExceptionReturnVoid(obtainAndWriteInterfaceToken, 4);
    }

    @Override
    public final void onRouteRemoved(Bundle bundle, String str) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        obtainAndWriteInterfaceToken.writeString(str);
        ParcelUtils.writeParcelable(obtainAndWriteInterfaceToken, bundle);
        transactAndReadExceptionReturnVoid(obtainAndWriteInterfaceToken, 3);
    }

    @Override
    public final void onRouteAdded(Bundle bundle, String str) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        obtainAndWriteInterfaceToken.writeString(str);
        ParcelUtils.writeParcelable(obtainAndWriteInterfaceToken, bundle);
        transactAndReadExceptionReturnVoid(obtainAndWriteInterfaceToken, 1);
    }
}
