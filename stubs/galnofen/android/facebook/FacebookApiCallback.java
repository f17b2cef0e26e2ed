/* Stand-in for the Galnofen SDK: how the Facebook service answers a Graph request. */
package galnofen.android.facebook;

import java.util.Map;

import galnofen.android.facebook.exception.FacebookApiException;

import org.json.JSONObject;

public interface FacebookApiCallback {

    void onFacebookApiRespond(Map<String, Object> graphObject, JSONObject cargo, FacebookApiException e);
}
