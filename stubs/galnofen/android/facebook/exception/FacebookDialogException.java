/* Stand-in for the Galnofen SDK: an exception of its service. */
package galnofen.android.facebook.exception;

import galnofen.android.GalnofenException;

public class FacebookDialogException extends GalnofenException {

    public FacebookDialogException(String message) {
        super(message);
    }
}
