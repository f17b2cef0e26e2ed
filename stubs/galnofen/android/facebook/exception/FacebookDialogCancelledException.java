/* Stand-in for the Galnofen SDK: an exception of its service. */
package galnofen.android.facebook.exception;

public class FacebookDialogCancelledException extends FacebookDialogException {

    public FacebookDialogCancelledException(String message) {
        super(message);
    }
}
