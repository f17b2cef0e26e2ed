/*
 * Stand-in for the Galnofen SDK's event and ad service. Every report is logged under the tag
 * "AppEvents"; a name in the campaign table (campaigns.properties) is answered as a banner or a
 * takeover placement, while online with a load and offline with a failure.
 */
package galnofen.android.appevent;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import galnofen.android.Galnofen;
import galnofen.android.bannerad.BannerAdCallback;
import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.exception.TakeoverException;

public final class AppEvents {

    private static final String TAG = "AppEvents";
    private static final String OFFLINE = "Network connection error";
    private static final Properties CAMPAIGNS = new Properties();

    static {
        try (InputStream table = AppEvents.class.getResourceAsStream("campaigns.properties")) {
            CAMPAIGNS.load(table);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private AppEvents() {
    }

    /** "banner", "takeover", or null for a name that is not a placement. */
    public static String placementKind(String name) {
        return CAMPAIGNS.getProperty(name);
    }

    public static void report(String name, Activity activity) {
        report(name, null, activity);
    }

    public static void report(String name, Map<String, String> params, Activity activity) {
        Log.d(TAG, "report " + name + " " + params);
        String kind = placementKind(name);
        BannerAdCallback bannerListener = Galnofen.callback(BannerAdCallback.class);
        TakeoverCallback takeoverListener = Galnofen.callback(TakeoverCallback.class);
        if ("banner".equals(kind) && bannerListener != null) {
            BannerAdEvent event = new BannerAdEvent(name);
            bannerListener.onBannerAdInit(event);
            if (Galnofen.isOnline()) {
                bannerListener.onBannerAdLoad(event, new BannerAdResponse(activity, event));
            } else {
                bannerListener.onBannerAdFail(event, new BannerAdException(OFFLINE));
            }
        } else if ("takeover".equals(kind) && takeoverListener != null) {
            TakeoverEvent event = new TakeoverEvent(name);
            takeoverListener.onTakeoverRequestStart(event);
            if (Galnofen.isOnline()) {
                takeoverListener.onTakeoverLoad(event, new TakeoverResponse(activity, event));
            } else {
                takeoverListener.onTakeoverFail(event, new TakeoverException(OFFLINE));
            }
            takeoverListener.onTakeoverRequestEnd(event);
        }
    }
}
