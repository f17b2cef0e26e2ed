/* Stand-in for the Galnofen SDK: an exception of its service. */
package galnofen.android.virtualstore.exception;

import galnofen.android.GalnofenException;

public class VirtualStoreException extends GalnofenException {

    public VirtualStoreException(String message) {
        super(message);
    }
}
