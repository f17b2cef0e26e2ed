/* Stand-in for the Galnofen SDK: an exception of its service. */
package galnofen.android.facebook.exception;

import galnofen.android.GalnofenException;

public class FacebookApiException extends GalnofenException {

    public FacebookApiException(String message) {
        super(message);
    }
}
