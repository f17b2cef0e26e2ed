/* Stand-in for the Galnofen SDK: an exception of its service. */
package galnofen.android.bannerad.exception;

import galnofen.android.GalnofenException;

public class BannerAdException extends GalnofenException {

    public BannerAdException(String message) {
        super(message);
    }
}
