/*
 * Stand-in for the Galnofen SDK's Facebook service, a sign-in stand-in: login opens a session
 * while online; dialogs and Graph requests need a session and the network. A Graph answer echoes
 * the request, computed from it: {"state": {"path", "method", "parameters", "data": [...]}}.
 */
package galnofen.android.facebook;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.facebook.exception.FacebookApiException;
import galnofen.android.facebook.exception.FacebookDialogException;
import galnofen.android.facebook.exception.FacebookSessionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Facebook {

    public enum HttpMethod {
        GET, POST
    }

    private static final String NO_SESSION = "No open session or no network";

    private static boolean session = false;

    private Facebook() {
    }

    public static void loginForRead(Activity activity) {
        session = Galnofen.isOnline();
        FacebookSessionCallback listener = Galnofen.callback(FacebookSessionCallback.class);
        if (listener != null) {
            listener.onFacebookLogin(session ? null : new FacebookSessionException("Network connection error"));
        }
    }

    public static void logout() {
        session = false;
        FacebookSessionCallback listener = Galnofen.callback(FacebookSessionCallback.class);
        if (listener != null) {
            listener.onFacebookLogout(null);
        }
    }

    public static void requestPermissions(Activity activity, List<String> permissions) {
        boolean granted = session && !permissions.contains("");
        FacebookSessionCallback listener = Galnofen.callback(FacebookSessionCallback.class);
        if (listener != null) {
            listener.onFacebookSetPermissions(granted ? null : new FacebookSessionException("Not granted: " + permissions));
        }
    }

    public static void showDialog(Activity activity, String action, Bundle params, JSONObject cargo) {
        FacebookDialogCallback listener = Galnofen.callback(FacebookDialogCallback.class);
        if (listener == null) {
            return;
        }
        if (session && Galnofen.isOnline()) {
            listener.onFacebookDialogRespond(params, cargo, null);
        } else {
            listener.onFacebookDialogRespond(null, cargo, new FacebookDialogException(NO_SESSION));
        }
    }

    public static void executeApi(Activity activity, String graphPath, Bundle params, List<String> permissions,
                                  HttpMethod method, JSONObject cargo) {
        FacebookApiCallback listener = Galnofen.callback(FacebookApiCallback.class);
        if (listener == null) {
            return;
        }
        if (!session || !Galnofen.isOnline()) {
            listener.onFacebookApiRespond(null, cargo, new FacebookApiException(NO_SESSION));
            return;
        }
        try {
            JSONObject parameters = new JSONObject();
            JSONArray data = new JSONArray();
            for (String key : params.keySet()) {
                Object value = JSONObject.wrap(params.get(key));
                parameters.put(key, value);
                data.put(new JSONObject().put(key, value));
            }
            JSONObject state = new JSONObject().put("path", graphPath).put("method", method.name())
                    .put("parameters", parameters).put("data", data);
            Map<String, Object> graphObject = new HashMap<String, Object>() {
                @Override
                public String toString() {
                    return "GraphObject" + new JSONObject(this);
                }
            };
            graphObject.put("state", state);
            listener.onFacebookApiRespond(graphObject, cargo, null);
        } catch (JSONException e) {
            listener.onFacebookApiRespond(null, cargo, new FacebookApiException(e.getMessage()));
        }
    }
}
