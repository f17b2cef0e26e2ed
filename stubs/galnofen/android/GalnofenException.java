/* Stand-in for the Galnofen SDK: the base of its exceptions. */
package galnofen.android;

public class GalnofenException extends Exception {

    public GalnofenException(String message) {
        super(message);
    }
}
