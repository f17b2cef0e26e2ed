/*
 * Stand-in for the Galnofen SDK's entry point: it logs the lifecycle hooks under the tag
 * "Galnofen", reports the network status on resume, keeps the install id and the service's cargo,
 * and holds the one callback object that every stand-in service answers through.
 */
package galnofen.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

import galnofen.android.network.NetworkStatus;
import galnofen.android.network.NetworkStatusChangeCallback;

import org.json.JSONObject;

public final class Galnofen {

    private static final String TAG = "Galnofen";

    private static Context context;
    private static Object callback;
    private static JSONObject cargo = new JSONObject();

    private Galnofen() {
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        context = activity.getApplicationContext();
        Log.d(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        NetworkStatusChangeCallback listener = callback(NetworkStatusChangeCallback.class);
        if (listener != null) {
            listener.onNetworkStatusChange(new NetworkStatus(isOnline()));
        }
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void setCallback(Object callback) {
        Galnofen.callback = callback;
    }

    public static DeviceId getDeviceId() {
        return new DeviceId();
    }

    public static JSONObject getCargo() {
        return cargo;
    }

    /** The service's cargo; only a test's own call sets it. */
    public static void setCargo(JSONObject cargo) {
        Galnofen.cargo = cargo;
    }

    public static void purgeInstance() {
        Log.d(TAG, "purgeInstance");
        callback = null;
        cargo = new JSONObject();
    }

    /** Whether the active network is connected, as the stand-in services see it. */
    public static boolean isOnline() {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The registered callback object as the given callback type, or null when it is none. */
    public static <T> T callback(Class<T> type) {
        return type.isInstance(callback) ? type.cast(callback) : null;
    }

    public static final class DeviceId {

        private static final String INSTALL_ID = "installId";

        /** Made once per install and kept in SharedPreferences. */
        public String getInstallId() {
            SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            String installId = preferences.getString(INSTALL_ID, null);
            if (installId == null) {
                installId = UUID.randomUUID().toString();
                preferences.edit().putString(INSTALL_ID, installId).apply();
            }
            return installId;
        }
    }
}
