/* Stand-in for the Galnofen SDK: the network status it reports. */
package galnofen.android.network;

public class NetworkStatus {

    private final boolean online;

    public NetworkStatus(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }
}
