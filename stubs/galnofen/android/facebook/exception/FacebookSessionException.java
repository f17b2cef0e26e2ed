/* Stand-in for the Galnofen SDK: an exception of its service. */
package galnofen.android.facebook.exception;

import galnofen.android.GalnofenException;

public class FacebookSessionException extends GalnofenException {

    public FacebookSessionException(String message) {
        super(message);
    }
}
