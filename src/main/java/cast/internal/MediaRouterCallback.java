/*
 * Binder interface for route events sent to a remote callback: route added, changed, selected,
 * removed and unselected, each carrying a route id string and a Bundle.
 */
package cast.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface MediaRouterCallback extends IInterface {
    void onRouteUnselected(String str, Bundle bundle, int i) throws RemoteException;

    void onRouteChanged(Bundle bundle, String str) throws RemoteException;

    void onRouteSelected(Bundle bundle, String str) throws RemoteException;

    void onRouteRemoved(Bundle bundle, String str) throws RemoteException;

    void onRouteAdded(Bundle bundle, String str) throws RemoteException;
}
