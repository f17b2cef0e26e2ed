/* Stand-in for the Galnofen SDK: how it reports the network status. */
package galnofen.android.network;

public interface NetworkStatusChangeCallback {

    void onNetworkStatusChange(NetworkStatus networkStatus);
}
