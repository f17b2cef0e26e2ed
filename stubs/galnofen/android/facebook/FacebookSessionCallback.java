/* Stand-in for the Galnofen SDK: how the Facebook service answers session requests. */
package galnofen.android.facebook;

import galnofen.android.facebook.exception.FacebookSessionException;

public interface FacebookSessionCallback {

    void onFacebookLogin(FacebookSessionException e);

    void onFacebookLogout(FacebookSessionException e);

    void onFacebookSetPermissions(FacebookSessionException e);
}
