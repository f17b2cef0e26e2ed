/* Stand-in for the Galnofen SDK: how the Facebook service answers a dialog. */
package galnofen.android.facebook;

import android.os.Bundle;

import galnofen.android.facebook.exception.FacebookDialogException;

import org.json.JSONObject;

public interface FacebookDialogCallback {

    void onFacebookDialogRespond(Bundle value, JSONObject cargo, FacebookDialogException e);
}
