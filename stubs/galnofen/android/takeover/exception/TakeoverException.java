/* Stand-in for the Galnofen SDK: an exception of its service. */
package galnofen.android.takeover.exception;

import galnofen.android.GalnofenException;

public class TakeoverException extends GalnofenException {

    public TakeoverException(String message) {
        super(message);
    }
}
