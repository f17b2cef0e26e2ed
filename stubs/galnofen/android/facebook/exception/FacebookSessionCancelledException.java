/* Stand-in for the Galnofen SDK: an exception of its service. */
package galnofen.android.facebook.exception;

public class FacebookSessionCancelledException extends FacebookSessionException {

    public FacebookSessionCancelledException(String message) {
        super(message);
    }
}
