/* Stand-in for the Galnofen SDK: an exception of its service. */
package galnofen.android.virtualstore.exception;

public class VirtualStorePurchaseCancelledException extends VirtualStoreException {

    public VirtualStorePurchaseCancelledException(String message) {
        super(message);
    }
}
