/*
 * Handles a failed connection result on behalf of the wrapped client. When the result's b() is
 * true, it calls the client's g with null and its C field. Otherwise it forwards the result to the
 * FailureCallback held by the client's t reference, and does nothing if t is null.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

import java.util.Objects;

public final class ConnectionFailureHandler implements ConnectionResultListener {
    public final com.google.android.gms.common.internal.a client;

    public ConnectionFailureHandler(RemoteClient remoteClient) {
        Objects.requireNonNull(remoteClient);
        this.client = remoteClient;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        boolean b = connectionResult.b();
        com.google.android.gms.common.internal.a mapClientRequest = this.client;
        if (b) {
            mapClientRequest.g(null, mapClientRequest.C);

            return;
        }
        ListenerRef listenerRef = mapClientRequest.t;
        if (listenerRef != null) {
            FailureCallback failureCallback = (FailureCallback) listenerRef.listener;
            failureCallback.onConnectionFailed(connectionResult);
        }
    }
}
