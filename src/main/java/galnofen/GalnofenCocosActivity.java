/*
 * Connects a Cocos2d-x game's native code to the Galnofen SDK for banner ads, takeovers, messages,
 * a virtual store and Facebook. Native code calls the private static galnofen_ methods, which go
 * through currentInstance to internal_ methods. Most of those post the SDK call to the UI thread
 * with runOnUiThread, and a few block the caller until a runnable reports a boolean. SDK results
 * come back to the inner Callbacks object or to the activity's own handler methods. These show a
 * toast or log line and queue the matching native method onto the GL thread with
 * m_GLView.queueEvent. onCreate must run before any galnofen_ call that uses currentInstance, and
 * initUI or initDebugUI must set m_GLView and adLayout before any callback that touches them;
 * shared state includes the static online flag, the pending banner request count and the static
 * Facebook message type.
 */
package galnofen;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aurum.google.aliceOfHeart.PokePoker;
import com.aurum.google.aliceOfHeart.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenException;
import galnofen.android.appevent.AppEvents;
import galnofen.android.bannerad.BannerAdCallback;
import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.BannerSize;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.facebook.Facebook;
import galnofen.android.facebook.FacebookApiCallback;
import galnofen.android.facebook.FacebookDialogCallback;
import galnofen.android.facebook.FacebookSessionCallback;
import galnofen.android.facebook.exception.FacebookApiException;
import galnofen.android.facebook.exception.FacebookDialogCancelledException;
import galnofen.android.facebook.exception.FacebookDialogException;
import galnofen.android.facebook.exception.FacebookSessionCancelledException;
import galnofen.android.facebook.exception.FacebookSessionException;
import galnofen.android.message.Message;
import galnofen.android.message.MessageCallback;
import galnofen.android.message.Messages;
import galnofen.android.message.TextMessage;
import galnofen.android.network.NetworkStatus;
import galnofen.android.network.NetworkStatusChangeCallback;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.Takeovers;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.virtualstore.ProductMessage;
import galnofen.android.virtualstore.ProductMessageCallback;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.PurchaseStatusCallback;
import galnofen.android.virtualstore.VirtualStore;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStorePurchaseCancelledException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalnofenCocosActivity extends Cocos2dxActivity implements MessageCallback {

    private static final String TAG = "GalnofenCocosActivity";
    /**
     * BUNDLE_FIELDS and BUNDLE_BINARY are the two array keys that internal_fbDialogRequest and
     * internal_fbGraphAPI read from their JSON parameter, and each array element is an object with
     * a BUNDLE_KEY and a BUNDLE_VALUE entry.
     */
    private static final String BUNDLE_FIELDS = "BUNDLE_FIELDS";
    private static final String BUNDLE_BINARY = "BUNDLE_BINARY";
    private static final String BUNDLE_KEY = "key";
    private static final String BUNDLE_VALUE = "value";
    /**
     * Key under which internal_fbFQL and internal_fbGraphAPI store the request's message type in
     * the request cargo; onFacebookApiRespond reads it back from the same key.
     */
    private static final String CARGO_MESSAGE_TYPE = "messageType";
    /**
     * Only its length matters: onFacebookApiRespond uses it as the count of leading characters to
     * cut from the graph object's string form.
     */
    private static final String GRAPH_OBJECT = "GraphObject";

    /**
     * Null until the first onCreate. The static galnofen_ entry points and several internal_
     * runnables dereference it rather than this, so they act on the most recently created
     * activity.
     */
    private static GalnofenCocosActivity currentInstance = null;
    public static GalnofenCocosActivity getInstance() {
        return currentInstance;
    }

    /**
     * Written only by onNetworkStatusChange and false until the SDK reports a status, so before
     * that internal_requestPurchase fails at once and galnofen_isDoomPendulumButtonEnabled returns
     * false.
     */
    private static boolean isOnline = false;

    /**
     * Holds the last string passed to galnofen_setGalnofenConfig; it starts empty and each call
     * replaces it.
     */
    private static String config = "";

    private LinearLayout linearLayout;
    /**
     * Chooses between toasts and log lines in showToastMessage and gates the debug text view in
     * onMessagesReceived. initUI clears it, initDebugUI sets it, and it is true until one of them
     * runs.
     */
    private boolean isDebug = true;
    private LinearLayout adLayout;
    private Cocos2dxGLSurfaceView m_GLView;

    /**
     * Written only on the UI thread through internal_setBlockAd. While true, onBannerAdLoad and
     * internal_loadAd leave adLayout's visibility unchanged and onBannerLoaded does not attach the
     * banner view.
     */
    private boolean isBlockAd = false;
    /**
     * Number of banner requests started by internal_loadAd that have not yet ended in a load,
     * fail, dismiss or close callback. internal_loadAd counts a request only when this is zero and
     * no banner is attached, and each banner callback path subtracts one.
     */
    private int loadAdFiredCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Galnofen.onCreate runs before super.onCreate, so the SDK sees the activity and its saved
        // state before the Cocos2d-x base class setup runs.
        Galnofen.onCreate(this, savedInstanceState);

        super.onCreate(savedInstanceState);

        // Every static galnofen_ method uses currentInstance; the most recently created activity
        // replaces it.
        GalnofenCocosActivity.currentInstance = this;

        // The Callbacks object is stored in a static field and registered as the SDK callback, so
        // each newly created activity replaces both with a Callbacks bound to itself.
        callbacks = new Callbacks();
        Galnofen.setCallback(callbacks);

        // log install id
        String installId = Galnofen.getDeviceId().getInstallId();
        // The install id is written to the log under the "GalnofenId" tag each time an activity is
        // created.
        Log.d("GalnofenId", installId);
    }

    // For released version
    public void initUI(Cocos2dxGLSurfaceView _GLView) {
        // Release layout: only a full-width ad strip is laid over the game view, and clearing
        // isDebug sends response messages to the log instead of toasts and skips the debug text
        // view.
        m_GLView = _GLView;
        isDebug = false;

        adLayout = new LinearLayout(this);
        // The strip is as wide as its parent and a fixed 300 pixels high, not scaled by density;
        // adLayout is the container every banner path adds to, hides or clears.
        adLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 300));
        this.addContentView(adLayout, adLayout.getLayoutParams());
    }

    TextView textView;

    // For development version
    public void initDebugUI(Cocos2dxGLSurfaceView _GLView) {
        // Debug layout: a scrolling column with the ad strip, a text field, one button per SDK
        // feature and a gray text view that lists received messages. The text field supplies the
        // placement, sku or event name for several buttons at click time.
        m_GLView = _GLView;
        isDebug = true;

        linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setFocusableInTouchMode(true);

        // The scroll view wraps the whole column so every button can be reached even when the
        // column is taller than the screen.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(linearLayout);

        adLayout = new LinearLayout(this);
        adLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 300));
        linearLayout.addView(adLayout);

        // The instance initializer gives the field the starting text "sku". The load ad, takeover,
        // logEvent, ppa and request purchase buttons read whatever it holds when clicked.
        final EditText editText = new EditText(this) {
            {
                setText("sku");
            }
        };
        linearLayout.addView(editText);

        // For debug the event
        Button bannerAdButton = new Button(this);
        bannerAdButton.setText("load banner ads");
        bannerAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text field's content is sent as the ad placement, so an unedited field sends
                // "sku".
                internal_loadAd(editText.getText().toString());
            }
        });
        linearLayout.addView(bannerAdButton);

        Button offerButton = new Button(this);
        offerButton.setText("showoffer");
        offerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internal_showOffers();
            }
        });
        linearLayout.addView(offerButton);

        Button takeOverButton = new Button(this);
        takeOverButton.setText("takeover");
        takeOverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internal_loadTakeover(editText.getText().toString());
            }
        });
        linearLayout.addView(takeOverButton);

        Button checkMessageButton = new Button(this);
        checkMessageButton.setText("checkmessage");
        checkMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the click time in milliseconds before the check starts; the result lines
                // are appended later by onMessagesReceived. textView is a field assigned further
                // down this method, and the listener reads it only when clicked.
                textView.append("check message (TS:" + new Date().getTime() + ")\n");
                internal_checkMessage();
            }
        });
        linearLayout.addView(checkMessageButton);

        Button moreAppsButton = new Button(this);
        moreAppsButton.setText("moreapps");
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Debug moreapps");
                // Reports the "moreapps" event directly with a null parameter map, the same call
                // internal_showMoreApp makes through runOnUiThread.
                AppEvents.report("moreapps", null, GalnofenCocosActivity.this);
            }
        });
        linearLayout.addView(moreAppsButton);

        Button customerSupportButton = new Button(this);
        customerSupportButton.setText("customer support");
        customerSupportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internal_showCustomerSupport();
            }
        });
        linearLayout.addView(customerSupportButton);

        Button logEventButton = new Button(this);
        logEventButton.setText("logEvent");
        logEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text field as the event name with one parameter, "TS", set to the
                // current time in milliseconds.
                internal_logEvent(editText.getText().toString(), "TS", String.valueOf(new Date().getTime()));
            }
        });
        linearLayout.addView(logEventButton);

        Button ppaButton = new Button(this);
        ppaButton.setText("ppa");
        ppaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internal_actionComplete(editText.getText().toString());
            }
        });
        linearLayout.addView(ppaButton);

        Button purchaseButton = new Button(this);
        purchaseButton.setText("request purchase");
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These purchase buttons call VirtualStore.purchase directly, so unlike
                // internal_requestPurchase they do not check isOnline first; results arrive in
                // onProductPackagePurchase.
                VirtualStore.purchase(editText.getText().toString(), GalnofenCocosActivity.this);
            }
        });
        linearLayout.addView(purchaseButton);

        Button purchase100Button = new Button(this);
        purchase100Button.setText("purchase 100points");
        purchase100Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed sku "1000coins"; the next button uses the fixed sku "5000coins".
                VirtualStore.purchase("1000coins", GalnofenCocosActivity.this);
            }
        });
        linearLayout.addView(purchase100Button);

        Button purchase500Button = new Button(this);
        purchase500Button.setText("purchase 500points");
        purchase500Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VirtualStore.purchase("5000coins", GalnofenCocosActivity.this);
            }
        });
        linearLayout.addView(purchase500Button);

        Button loginButton = new Button(this);
        loginButton.setText("Facebook Login");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internal_fbLogin();
            }
        });
        linearLayout.addView(loginButton);

        Button logoutButton = new Button(this);
        logoutButton.setText("Facebook Logout");
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internal_fbLogout();
            }
        });
        linearLayout.addView(logoutButton);

        Button closeButton = new Button(this);
        closeButton.setText("Close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish ends the activity, which runs the onPause, onStop and onDestroy overrides
                // below and their Galnofen hooks.
                finish();
            }
        });
        linearLayout.addView(closeButton);

        Button purgeInstanceButton = new Button(this);
        purgeInstanceButton.setText("Purge Instance");
        purgeInstanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the SDK purge directly on the click thread, whereas galnofen_purgeInstance
                // goes through internal_purgeInstance and runOnUiThread.
                Galnofen.purgeInstance();
            }
        });
        linearLayout.addView(purgeInstanceButton);

        textView = new TextView(this);
        textView.setBackgroundColor(Color.GRAY);
        textView.setTextColor(Color.WHITE);
        // At most ten lines are shown at once; onMessagesReceived scrolls so the newest ten stay
        // in view.
        textView.setMaxLines(10);
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setText("messages:\n");
        linearLayout.addView(textView);

        // The debug column is added on top of the existing content at wrap-content size rather
        // than replacing the game view.
        addContentView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Posts a status bar notification that opens PokePoker with the payload and title as intent
     * extras. It uses the older Notification constructor and setLatestEventInfo, so the ticker is
     * notificationTitle and the expanded view shows the app name above it.
     */
    private static void generateNotification(Context context, String notificationTitle, String payload) {
        int icon = R.drawable.ic_stat_gcm;
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(icon, notificationTitle, when);
        String title = context.getString(R.string.app_name);

        Intent notificationIntent = new Intent(context, PokePoker.class);
        // set intent so it does not start a new activity
        notificationIntent.putExtra("payload", payload);
        notificationIntent.putExtra("title", notificationTitle);
        // CLEAR_TOP closes any activities stacked above an existing PokePoker, and SINGLE_TOP
        // delivers the intent to that instance when it is on top.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |

                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for the same
        // target, so the newly set payload and title extras are the ones delivered.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent,

                PendingIntent.FLAG_CANCEL_CURRENT);

        notification.setLatestEventInfo(context, title, notificationTitle, intent);

        // AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The fixed id 0 means each new notification replaces the one shown before instead of
        // stacking.
        notificationManager.notify(0, notification);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Galnofen hooks run after super on start, restart and resume, and before super on pause,
        // stop and destroy. Keep this mirror order when adding hooks.
        Galnofen.onStart(this);
    }

    @Override
    protected void onDestroy() {
        Galnofen.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Galnofen.onStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Galnofen.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Galnofen.onResume(this);
    }

    @Override
    protected void onPause() {
        Galnofen.onPause(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the SDK first, whatever the request code, and then to the
        // base class.
        Galnofen.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One object serves every Galnofen callback interface. Native calls go through
     * m_GLView.queueEvent so they run on the GL thread; view changes go through runOnUiThread.
     * m_GLView is set only by initUI or initDebugUI, which must run before any callback that
     * queues an event.
     */
    class Callbacks implements BannerAdCallback, FacebookSessionCallback, TakeoverCallback, PurchaseStatusCallback,
            ProductMessageCallback, NetworkStatusChangeCallback, FacebookApiCallback, FacebookDialogCallback {

        @Override
        public void onBannerAdDismiss(final BannerAdEvent bannerAdEvent) {
            showToastMessage("onBannerAdDismiss");
            Log.d(TAG, "Loading Banner Ad dismiss");
            // Dismiss and fail each release one pending request so a later internal_loadAd can
            // start another; load does so only when it attaches a view.
            loadAdFiredCount--;
        }

        @Override
        public void onBannerAdFail(final BannerAdEvent bannerAdEvent, final BannerAdException error) {
            showToastMessage("onBannerAdFail:" + error.getMessage());
            Log.d(TAG, "Loading Banner Ad fail " + error.toString());
            Log.e("pokerpoker", error.toString());
            loadAdFiredCount--;
        }

        @Override
        public void onBannerAdInit(final BannerAdEvent bannerAdEvent) {
            showToastMessage("onBannerAdInitView");
            Log.d(TAG, "Loading Banner Ad init");

            // pick the banner size from the screen diagonal in inches
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // density times DENSITY_DEFAULT (160) gives dots per inch. For density 2.0 that is
            // 320, so a 1080 by 1920 pixel screen measures 3.375 by 6.0 inches with a diagonal
            // near 6.88, which falls in the 640x100 band.
            double density = dm.density * DisplayMetrics.DENSITY_DEFAULT;
            double x = Math.pow(dm.widthPixels / density, 2);
            double y = Math.pow(dm.heightPixels / density, 2);
            double screenInches = Math.sqrt(x + y);
            Log.d(TAG, "screeninches" + screenInches);
            // Bands: above 8 inches gets 728x90, above 6 up to 8 gets 640x100, and 6 inches or
            // less gets 320x50.
            if (screenInches > 8) {
                Log.d(TAG, "screeninches>8 " + screenInches);
                bannerAdEvent.setBannerSize(BannerSize.Size728x90);
            } else if (screenInches > 6) {
                bannerAdEvent.setBannerSize(BannerSize.Size640x100);
            } else {
                bannerAdEvent.setBannerSize(BannerSize.Size320x50);
            }
        }

        @Override
        public void onBannerAdLoad(final BannerAdEvent bannerAdEvent, final BannerAdResponse bannerAdResponse) {
            showToastMessage("onBannerAdLoad");
            // A banner view that already has a parent is left where it is, and in that case the
            // pending count is not released.
            if (bannerAdResponse.getBannerAdView() != null) {
                if (bannerAdResponse.getBannerAdView().getParent() == null) {
                    // SHOW THE AD HERE
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "Loading Banner Ad load");
                            // Any earlier banner is removed first, so adLayout holds at most one
                            // ad view after this runnable.
                            adLayout.removeAllViews();
                            adLayout.addView(bannerAdResponse.getBannerAdView());
                            // Blocking only skips making the strip visible; the new banner view is
                            // still attached.
                            if (!isBlockAd)
                                adLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    // The count is released on the callback's thread right away, before the queued
                    // UI runnable has run.
                    loadAdFiredCount--;
                }
            }
        }

        @Override
        public void onNetworkStatusChange(NetworkStatus networkStatus) {
            Log.d("iap", "iapResponse" + networkStatus.isOnline());
            // Overwrites the static flag that internal_requestPurchase and
            // galnofen_isDoomPendulumButtonEnabled read.
            isOnline = networkStatus.isOnline();
        }

        @Override
        public void onProductPackagePurchase(final ProductPackage _productPakage, final VirtualStoreException _e) {

            // A null exception means success. The cancelled subclass and every other exception
            // each get their own native call, and all three are queued on the GL thread with the
            // package id.
            if (_e == null) {
                showToastMessage("iap:" + _productPakage.getPackageId() + " purchasing success");
                Log.d("iap", "iapResponse success" + _productPakage.toString());
                m_GLView.queueEvent(new Runnable() {

                    @Override
                    public void run() {
                        nativeIapSuccess(_productPakage.getPackageId());
                    }
                });
            } else if (_e instanceof VirtualStorePurchaseCancelledException) {
                // A cancelled purchase is logged and passed to native code with the same package
                // id.
                Log.d("iap", "iapResponse1" + _e.toString());
                showToastMessage("iap canceled sku: " + _productPakage.getPackageId());
                m_GLView.queueEvent(new Runnable() {

                    @Override

                    public void run() {

                        nativeIapCancel(_productPakage.getPackageId());

                    }

                });
            } else {
                Log.d("iap", "iapResponse2" + _e.toString());
                showToastMessage("iap:" + "purchasing failed:" + "\n" + _e.toString());
                m_GLView.queueEvent(new Runnable() {

                    @Override

                    public void run() {
                        // Any exception thrown by the native failure call is caught and dropped
                        // inside the runnable, so it does not leave the queued event.
                        try {
                            nativeIapFail(_e.toString(), _productPakage.getPackageId());
                        } catch (Exception ex) {

                        }
                    }

                });
            }
        }

        // notifies when the cargo from the virtual store is claimed
        @Override
        public void onProductMessageReceive(final ProductMessage cargo) {

            // quantity and product id are parsed out of the message's string form
            String offerResult = cargo.toString();

            // Filled from the message text in the tapjoy, console and default branches; the iap
            // branch leaves it empty.
            String productID = "";

            // Example: if the string form contains "qty:50 Product:coins", output starts at
            // "qty:50", the first space-separated token is "qty:50" and the part after its colon
            // gives quantity "50".
            String output = offerResult.substring(offerResult.indexOf("qty"), offerResult.length());

            String[] quantityTokens = output.split(" ");

            String quantity = quantityTokens[0].split(":")[1];

            Log.d(TAG, "onProductMessageReceive: " + cargo.toString());

            // The source picks the dialog text: tapjoy and any other unlisted source show a fixed
            // credit message, console shows the message's own text only when it is not empty, and
            // iap only logs. Product id "coins" passes isCoin true to native code, "hearts" passes
            // false, and any other id gets no dialog and no native call.
            if (cargo.getSource().contentEquals("tapjoy")) {
                // Same parsing as the quantity: in "qty:50 Product:coins" the first token from
                // "Product" is "Product:coins", which yields product id "coins".
                output = offerResult.substring(offerResult.indexOf("Product"), offerResult.length());
                String[] productTokens = output.split(" ");
                productID = productTokens[0].split(":")[1];
                if (productID.contentEquals("coins")) {
                    Log.d(TAG, "onProductMessageReceive: coins" + cargo.toString());
                    showAlertDialog(quantity, "coins", "You have been credited with " + quantity + " coins");
                    // The native credit is called directly on this callback's thread, not through
                    // queueEvent. Integer.parseInt throws NumberFormatException if the parsed
                    // quantity is not a plain integer.
                    nativeProductMessageReceived(Integer.parseInt(quantity), true);
                } else if (productID.contentEquals("hearts")) {
                    Log.d(TAG, "onProductMessageReceive:hearts " + cargo.toString());
                    showAlertDialog(quantity, "coins", "You have been credited with " + quantity + " hearts");
                    nativeProductMessageReceived(Integer.parseInt(quantity), false);
                }
            } else if (cargo.getSource().contentEquals("console")) {
                output = offerResult.substring(offerResult.indexOf("Product"), offerResult.length());
                String[] productTokens = output.split(" ");
                productID = productTokens[0].split(":")[1];
                if (productID.contentEquals("coins")) {
                    Log.d(TAG, "onProductMessageReceive:coins " + cargo.toString());
                    // getText is given an empty default, so an empty result only skips the dialog;
                    // the native credit below still runs.
                    String text = cargo.getText("");
                    if (!text.equals("")) {
                        showAlertDialog(quantity, "coins", text);
                    }
                    nativeProductMessageReceived(Integer.parseInt(quantity), true);
                } else if (productID.contentEquals("hearts")) {
                    Log.d(TAG, "onProductMessageReceive: hearts" + cargo.toString());
                    String text = cargo.getText("");
                    if (!text.equals("")) {
                        showAlertDialog(quantity, "hearts", text);
                    }
                    nativeProductMessageReceived(Integer.parseInt(quantity), false);
                }
            } else if (cargo.getSource().contentEquals("iap")) {
                Log.d(TAG, "onProductMessageReceive: iap" + cargo.toString());
            } else {
                output = offerResult.substring(offerResult.indexOf("Product"), offerResult.length());
                String[] productTokens = output.split(" ");
                productID = productTokens[0].split(":")[1];
                if (productID.contentEquals("coins")) {
                    Log.d(TAG, "onProductMessageReceive:coins " + cargo.toString());
                    showAlertDialog(quantity, "coins", "You have been credited with " + quantity + " coins");
                    nativeProductMessageReceived(Integer.parseInt(quantity), true);
                } else if (productID.contentEquals("hearts")) {
                    Log.d(TAG, "onProductMessageReceive: hearts" + cargo.toString());
                    showAlertDialog(quantity, "hearts", "You have been credited with " + quantity + " hearts");
                    nativeProductMessageReceived(Integer.parseInt(quantity), false);
                }
            }

            // Every source, iap included, ends with the same toast in debug mode or log line in
            // release mode.
            showToastMessage("onProductMessageReceive: " + cargo.toString());

        }

        @Override
        public void onProductPackagesRestore(List<ProductPackage> arg0, VirtualStoreException arg1) {

        }

        ///////////////////// advertisement takeover callback methods
        ///////////////////// ////////////////////////

        @Override

        public void onTakeoverDismiss(TakeoverEvent takeoverEvent) {
            showToastMessage("onTakeoverDismiss");
            Log.d(TAG, "Loading takeover dismis");

        }

        @Override
        public void onTakeoverFail(TakeoverEvent takeoverEvent, TakeoverException error) {

            showToastMessage("onTakeoverFail" + error.toString());

            Log.d(TAG, "takeover fail " + error.toString());

        }

        @Override
        public void onTakeoverLoad(final TakeoverEvent takeoverEvent, final TakeoverResponse takeoverResponse) {

            // The takeover's built-in view is shown from the UI thread, with the toast and log
            // line in the same runnable.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    showToastMessage("loadTakeover");

                    Log.d(TAG, "takeover loaded " + takeoverResponse.toString());

                    takeoverResponse.showBuiltInView();

                }
            });
        }

        @Override
        public void onTakeoverRequestEnd(TakeoverEvent takeoverEvent) {

            Log.d(TAG, "Loading takeover requesst end");

            showToastMessage("onTakeoverRequestEnd");

        }

        @Override
        public void onTakeoverRequestStart(TakeoverEvent takeoverEvent) {

            showToastMessage("onTakeoverRequestStart");

            Log.d(TAG, "Loading takeover requesst start");

        }

        ///////////////////// advertisement takeover callback methods
        ///////////////////// ////////////////////////

        /////////////////////// facebook callback methods
        ///////////////////////// ............/////////////////////////

        @Override
        public void onFacebookLogin(FacebookSessionException e) {
            // Each outcome is queued to the GL thread as its own native call: ready on success,
            // cancel for a cancelled session, error for anything else.
            if (e == null) {
                showToastMessage("onFacebookLogin, success");
                m_GLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Update UI or variables in the game thread to reflect the fact
                        // that login has been successfully
                        nativeOnFbLoginReady();
                    }
                });
            } else if (e instanceof FacebookSessionCancelledException) {
                showToastMessage("onFacebookLogin, canceled" + e.toString());
                //user cancelled dialog
                m_GLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnFbLoginCancel();
                    }
                });
            } else {
                showToastMessage("onFacebookLogin, failed" + e.toString());
                Log.d(TAG, "login error with " + e.toString());
                m_GLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnFbLoginError();
                    }
                });
            }
        }

        @Override
        public void onFacebookLogout(FacebookSessionException e) {
            // Only a successful logout reaches native code; cancellation and other errors produce
            // a toast only.
            if (e == null) {
                //logged out ok
                showToastMessage("onFacebookLogout, success");
                m_GLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnFbLogout();
                    }
                });
            } else if (e instanceof FacebookSessionCancelledException) {
                showToastMessage("onFacebookLogout, canceled" + e.toString());
                //user cancelled dialog
            } else {
                //failed for some other error
                showToastMessage("onFacebookLogout, failed" + e.toString());
            }
        }

        @Override
        public void onFacebookSetPermissions(FacebookSessionException e) {
            // Same pattern as login: null means granted, and cancellation and other errors each
            // have their own native call.
            if (e == null) {
                showToastMessage("onFacebookSetPermissions, success");
                m_GLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnFbSetPermissionReady();
                    }
                });
            } else if (e instanceof FacebookSessionCancelledException) {
                showToastMessage("onFacebookSetPermissions, canceled" + e.toString());
                m_GLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnFbSetPermissionCancel();
                    }
                });
            } else {
                showToastMessage("onFacebookSetPermissions, failed" + e.toString());
                m_GLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnFbSetPermissionError();
                    }
                });
            }
        }

        @Override
        public void onFacebookDialogRespond(Bundle value, JSONObject cargo, FacebookDialogException e) {
            // Dialog results are shown as toasts only, and no outcome makes a native call.
            if (e == null) {
                //success, dialog completed.
                showToastMessage("onFacebookDialogRespond: " + value.toString());
            } else if (e instanceof FacebookDialogCancelledException) {
                showToastMessage("onFacebookDialogRespond: user canceled" + e.toString());
                //dialog cancelled, dialog canceled by user.
            } else {
                //Internal error or dialog didnt launch
                showToastMessage("onFacebookDialogRespond: " + e.toString());
            }
        }

        @Override
        public void onFacebookApiRespond(Map<String, Object> graphObject, JSONObject cargo, FacebookApiException e) {
            // The request's own type comes back in its cargo.
            final int messageType = cargo == null ? mMessageType : cargo.optInt(CARGO_MESSAGE_TYPE, mMessageType);
            if (e == null) {
                //graph result is passed as a Map <String,Object> in the graphObject parameter.
                String facebookResult = graphObject.toString();
                //strip the GRAPH_OBJECT bit
                String result = facebookResult.substring(GRAPH_OBJECT.length(), facebookResult.length());
                // result drops as many leading characters as GRAPH_OBJECT has (11) from the map's
                // string form. What follows is expected to be a JSON object, so "GraphObject{...}"
                // becomes "{...}". Anything else raises JSONException, which native gets as an error.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Type 1 forwards the "state" object, type 2 forwards the "state.data"
                    // array, and any other type forwards "state".
                    if (messageType == 1) {
                        // The toasts read the same keys, so a missing "state" object or, for type
                        // 2, a missing "data" array fails here and goes to the outer catch before
                        // anything is queued. For other types a missing "state" is only found
                        // inside the queued runnable.
                        showToastMessage("onFacebookApiRespond: " + jsonObject.getJSONObject("state"));
                    } else if (messageType == 2) {
                        showToastMessage("onFacebookApiRespond: " + jsonObject.getJSONObject("state").getJSONArray("data"));
                    }
                    // The parsed object is captured by the runnable, and the chosen part is turned
                    // back into a JSON string on the GL thread; a JSONException there becomes
                    // nativeOnFbResponseError with the same type.
                    m_GLView.queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (messageType == 1) {
                                    nativeOnFbResponse(messageType, jsonObject.getJSONObject("state").toString());
                                } else if (messageType == 2) {
                                    nativeOnFbResponse(messageType, jsonObject.getJSONObject("state").getJSONArray("data").toString());
                                } else {
                                    nativeOnFbResponse(messageType, jsonObject.getJSONObject("state").toString());
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                                nativeOnFbResponseError(messageType, e.toString());
                            }

                        }
                    });

                } catch (final JSONException ex) {
                    Log.d("WASTE", "log exception : " + Log.getStackTraceString(ex));
                    ex.printStackTrace();
                    // The exception is final so the queued runnable can send its text to native
                    // code with the message type.
                    m_GLView.queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            nativeOnFbResponseError(messageType, ex.toString());
                        }
                    });
                }
            } else {
                //failure due to FacebookException or something unexpected.
                showToastMessage("onFacebookApiRespond: " + e.toString());

                // API failures also reach native code, carrying the exception's string form and
                // the request's type.
                m_GLView.queueEvent(new Runnable() {

                    @Override
                    public void run() {
                        nativeOnFbResponseError(messageType, e.toString());
                    }
                });
            }
        }

        /////////////////////// facebook callback methods
        ///////////////////////// ...........///////////////////////

    }

    /**
     * Static field set in onCreate; each created activity replaces it with a Callbacks instance
     * bound to that activity.
     */
    private static Callbacks callbacks;

    /**
     * Handles a banner view delivered outside Callbacks: a parentless view replaces adLayout's
     * contents unless ads are blocked, and the pending count is released inside the UI runnable.
     * The native notice is queued in every case, also when the view already had a parent and
     * nothing changed.
     */
    public void onBannerLoaded(final View bannerview) {
        if (bannerview.getParent() == null) {
            // SHOW THE AD HERE
            if (bannerview != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        adLayout.removeAllViews();
                        // When ads are blocked the old banner is still removed, which leaves the
                        // strip empty.
                        if (isBlockAd) {
                            Log.d(TAG, "Ad is loaded,but blocked");
                        } else {
                            adLayout.addView(bannerview);
                        }
                        loadAdFiredCount--;
                    }
                });
            }
        }

        m_GLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnBannerLoaded();
            }
        });

    }

    /**
     * Each of these handlers releases one pending banner request and queues the matching native
     * call on the GL thread.
     */
    public void onBannerClosed(View view) {
        showToastMessage("onBannerClosed");
        loadAdFiredCount--;
        m_GLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnBannerClosed();
            }
        });
    }

    public void onBannerFailed(String s) {
        loadAdFiredCount--;
        showToastMessage("onBannerFailed:" + s);
        m_GLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnBannerFailed();
            }
        });
    }

    public void onMessagesReceived(final List<Message> messages) {
        showToastMessage("onMessagesReceived");

        // Only initDebugUI creates textView, so in release mode the listing is skipped and native
        // code still gets the messages.
        if (isDebug) {

            textView.append("messages received:\n");
            if (messages.size() == 0) {
                textView.append("        empty message\n");
            } else {

                for (Message msg : messages) {
                    // unknown message types fall through to default
                    switch (msg.getMsgType()) {
                        case Text:
                            // safe to cast it as we are sure it is a TextMessage
                            TextMessage textMessage = (TextMessage) msg;
                            textView.append("        textMessage: text=" + textMessage.toString() + "\n");

                            break;
                        case Untyped:
                            textView.append("        unknownMessage\n");

                            break;
                        default:
                            break;
                    }
                }
            }
            //scroll the view if the length is more then 10 lines
            if (textView.getLineCount() > 10) {
                // Example: with 14 lines it scrolls by 4 line heights, keeping the last 10 in
                // view.
                textView.scrollTo(0, (textView.getLineCount() - 10) * textView.getLineHeight());
            }

        }

        // Native code gets only each message's type, and serializeMessages runs inside the
        // runnable on the GL thread.
        m_GLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnMessagesReceived(serializeMessages(messages));
            }
        });
    }

    public void onMessagesFailed(GalnofenException e) {
        showToastMessage("onMessagesFailed");
        m_GLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnMessagesFailed();
            }
        });
    }

    public void didFinishedLoadingTakeover() {
        showToastMessage("didFinishedLoadingTakeover");
        m_GLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeDidFinishedLoadingTakeover();
            }
        });
    }

    // blocks until the GL thread has answered
    public boolean shouldShowTakeover() {
        // The GL runnable locks the same object, so it cannot notify until run.wait has released
        // that lock, which keeps the notify from arriving before the wait. Must not be called on
        // the GL thread, since the queued runnable could not run while that thread waits; if
        // interrupted, it returns whatever result the runnable holds at that moment.
        ResultRunnable run = new ResultRunnable() {
            public void run() {
                synchronized (this) {
                    setBoolResult(nativeShouldShowTakeover());
                    this.notify();
                }
            }
        };
        try {
            synchronized (run) {
                m_GLView.queueEvent(run);
                run.wait();
            }
        } catch (InterruptedException ex) {
            ; //do nothing
        }
        return run.getBoolResult();
    }

    public void onDismissTakeover() {
        showToastMessage("onDismissTakeover");
        m_GLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnDismissTakeover();
            }
        });
    }

    public void didFailedToLoadTakeover() {
        showToastMessage("didFailedToLoadTakeover");
        m_GLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeDidFailedToLoadTakeover();
            }
        });
    }

    /**
     * These Facebook handlers feed the same native calls as onFacebookLogin and onFacebookLogout
     * in Callbacks.
     */
    public void onFbReady(Facebook service) {
        showToastMessage("onFbReady");
        m_GLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnFbLoginReady();
            }
        });
    }

    public void onFbUserCancel(Facebook service) {
        showToastMessage("onFbUserCancel");
        m_GLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnFbLoginCancel();
            }
        });
    }

    public void onFbLogout(Facebook service) {
        showToastMessage("onFbLogout");
        m_GLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnFbLogout();
            }
        });
    }

    public void onFbError(Facebook service) {
        showToastMessage("onFbError");
        m_GLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnFbLoginError();
            }
        });
    }

    public static long getThreadId() {
        Thread t = Thread.currentThread();
        return t.getId();
    }

    public static String getThreadSignature() {
        Thread t = Thread.currentThread();
        long id = t.getId();
        String name = t.getName();
        long priority = t.getPriority();
        String groupName = t.getThreadGroup().getName();
        // Example: a thread named "main" with id 1 and priority 5 in group "main" gives
        // "main:(id)1:(priority)5:(group)main".
        return (name + ":(id)" + id + ":(priority)" + priority + ":(group)" + groupName);
    }

    public static void logThreadSignature() {
        // Logs the calling thread's signature under the "cocos2dx" tag.
        Log.d("cocos2dx", getThreadSignature());
    }

    /**
     * Serializes the message types as a JSON array of objects with a "type" attribute.
     */
    private static String serializeMessages(List<Message> messages) {
        JSONArray res = new JSONArray();
        for (Message msg : messages) {
            JSONObject obj = new JSONObject();

            // A JSONException stops the loop, so the array holds only the messages added before
            // it; an empty list gives "[]".
            try {
                obj.put("type", msg.getMsgType().toString());

            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }

            res.put(obj);

        }
        return res.toString();
    }

    /**
     * In debug mode the toast is posted with runOnUiThread, so callers on any thread may use it;
     * in release mode the text goes to the log under "GalnofenResponseMessage".
     */
    public void showToastMessage(final String message) {
        if (isDebug) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(GalnofenCocosActivity.this, message, Toast.LENGTH_SHORT).show();

                }

            });
        } else {
            Log.d("GalnofenResponseMessage", message);

        }
    }

    private void showAlertDialog(String quantity, String productType, String message) {
        // The dialog cannot be closed with the back button, and its OK button is the only way to
        // dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Congratulations");
        builder.setMessage(message).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fallback type for onFacebookApiRespond when a response has no cargo or no type in it. Each
     * internal_fbFQL or internal_fbGraphAPI call overwrites it on the calling thread.
     */
    private static int mMessageType;

    /* For internal methods */
    private static native void nativeOnBannerLoaded();

    /**
     * Native entry points from the game's native library. Every call in this file runs from a
     * runnable queued on the GL thread except the offline failure in internal_requestPurchase and
     * the credit calls in onProductMessageReceive.
     */
    private static native void nativeOnBannerFailed();

    private static native void nativeOnBannerClosed();

    private static native void nativeOnMessagesReceived(String messages);

    private static native void nativeOnMessagesFailed();

    private static native void nativeDidFinishedLoadingTakeover();

    /**
     * Called only from shouldShowTakeover's runnable, whose result that method waits for.
     */
    private static native boolean nativeShouldShowTakeover();

    private static native void nativeOnDismissTakeover();

    private static native void nativeDidFailedToLoadTakeover();

    private static native void nativeIapSuccess(String skuId);

    private static native void nativeIapFail(String error, String skuId);     //iap fail

    private static native void nativeIapCancel(String skuId);

    /**
     * isCoin is true for the "coins" product id and false for "hearts".
     */
    private static native void nativeProductMessageReceived(int quantity, boolean isCoin);

    private static native void nativeOnFbLoginReady();

    private static native void nativeOnFbLoginCancel();

    private static native void nativeOnFbLogout();

    private static native void nativeOnFbResponse(int messageType, String data);

    private static native void nativeOnFbResponseError(int messageType, String data); //message type

    private static native void nativeOnFbLoginError();

    private static native void nativeOnFbSetPermissionReady();

    private static native void nativeOnFbSetPermissionCancel();

    private static native void nativeOnFbSetPermissionError();

    /* For internal methods  End */

    /* For external methods */

    private static void galnofen_loadAd(String _placement) {
        // The static galnofen_ methods act on currentInstance, so onCreate must have run first;
        // before that, currentInstance is null.
        Log.d(TAG, "java galnofen_loadAd called");
        currentInstance.internal_loadAd(_placement);
    }

    /**
     * Like every galnofen_ method it is private yet callable from native code, since JNI does not
     * apply Java access checks.
     */
    private static void galnofen_setBlockAd(boolean _blockAd) {
        currentInstance.internal_setBlockAd(_blockAd);
    }

    private static void galnofen_hideAd() {
        currentInstance.internal_hideAd();
    }

    private static void galnofen_removeAd() {
        currentInstance.internal_removeAd();
    }

    private static void galnofen_showOffers() {
        currentInstance.internal_showOffers();
    }

    private static void galnofen_showFeature() {
        currentInstance.internal_showFeature();
    }

    private static void galnofen_loadTakeOver(String _placement) {
        currentInstance.internal_loadTakeover(_placement);
    }

    private static int galnofen_getTakeOverCount() {
        // Queries the SDK directly for the "offers" placement, without currentInstance or a thread
        // switch, and returns its available count.
        TakeoverAvailability takeoverAvailability = Takeovers.checkAvailability("offers");
        return takeoverAvailability.getAvailableCount();
    }

    private static void galnofen_checkMessage() {
        currentInstance.internal_checkMessage();
    }

    private static void galnofen_showMoreApp() {
        currentInstance.internal_showMoreApp();
    }

    private static void galnofen_showCustomerSupport() {
        currentInstance.internal_showCustomerSupport();
    }

    private static void galnofen_logEvent(String _placement, String mapKey, String mapValue) {
        currentInstance.internal_logEvent(_placement, mapKey, mapValue);
    }

    private static void galnofen_actionComplete(String _ppaKey) {
        currentInstance.internal_actionComplete(_ppaKey);
    }

    private static void galnofen_requestPurchase(String _skuId) {
        Log.d(TAG, "galnofen_requestPurchase");
        currentInstance.internal_requestPurchase(_skuId);
    }

    private static void galnofen_fbLogin() {
        currentInstance.internal_fbLogin();
    }

    private static void galnofen_fbLogout() {
        currentInstance.internal_fbLogout();
    }

    private static void galnofen_fbDialogRequest(String _paraJson) {
        currentInstance.internal_fbDialogRequest(_paraJson);
    }

    private static void galnofen_purgeInstance() {
        currentInstance.internal_purgeInstance();
    }

    //hasMoreApps;hasOffers;
    private static boolean galnofen_hasMoreApps() {
        return currentInstance.internal_hasMoreApps();
    }

    private static boolean galnofen_hasOffers() {
        return currentInstance.internal_hasOffers();
    }

    private static boolean galnofen_isDoomPendulumButtonEnabled() {
        boolean enabled = false;
        // Offline always gives false. Online, the SDK cargo's "doomPendulumButton" object supplies
        // its "Enabled" flag, and a JSONException from a missing key or a value of the wrong type
        // leaves the result false.
        if (isOnline) {
            try {
                JSONObject button = (JSONObject) Galnofen.getCargo().get("doomPendulumButton");
                Log.d(TAG, "galnofen_isDoomPendulumButtonEnabled " + button.toString());
                enabled = button.getBoolean("Enabled");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return enabled;
    }

    private static void galnofen_openWebURL(String _url) {
        currentInstance.internal_openWebUrl(_url);
    }

    private static boolean galnofen_hasCustomerSupport() {
        return currentInstance.internal_hasCustomerSupport();
    }

    private static void galnofen_setFbPermissions(String _permissions) {
        currentInstance.internal_setFbPermissions(_permissions);
    }

    private static void galnofen_fbFQL(int _messageType, String _fqlQuery) {
        // Same arguments as received, but internal_fbFQL takes the query first and the type
        // second.
        currentInstance.internal_fbFQL(_fqlQuery, _messageType);
    }

    private static void galnofen_fbGraphAPI(int _messageType, String _paraJson, String _api, String _httpMethod) {
        currentInstance.internal_fbGraphAPI(_paraJson, _api, _httpMethod, _messageType);
    }

    private static void galnofen_setGalnofenConfig(String _config) {
        // Needs no instance, so unlike most galnofen_ methods it works before onCreate; each call
        // replaces the stored string.
        config = _config;
    }

    /* For external methods  End */

    private boolean internal_hasOffers() {
        // Once it runs, the runnable sets true, so the answer is true. The caller waits on the
        // runnable's lock until the UI thread has run it, so this must be called off the UI
        // thread: there runOnUiThread runs the runnable at once, its notify finds no waiter, and
        // the wait that follows would not return.
        ResultRunnable run = new ResultRunnable() {
            public void run() {
                synchronized (this) {

                    Log.d(TAG, "internal_hasOffers");
                    setBoolResult(true);
                    this.notify();
                }
            }
        };
        try {
            synchronized (run) {
                runOnUiThread(run);
                run.wait();
            }
        } catch (InterruptedException ex) {
            ; //do nothing
        }
        Log.d(TAG, "internal_hasOffers return!! " + run.getBoolResult());
        return run.getBoolResult();
    }

    private boolean internal_hasMoreApps() {
        // Same handshake and threading rule as internal_hasOffers, with the result fixed at true.
        ResultRunnable run = new ResultRunnable() {
            public void run() {
                synchronized (this) {

                    Log.d(TAG, "internal_hasMoreApps");
                    setBoolResult(true);
                    this.notify();
                }
            }
        };
        try {
            synchronized (run) {
                runOnUiThread(run);
                run.wait();
            }
        } catch (InterruptedException ex) {
            ; //do nothing
        }
        return run.getBoolResult();
    }

    private void internal_loadAd(final String _placement) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "internal_loadAd " + loadAdFiredCount + " " + adLayout.getChildCount());
                // Load, fail, dismiss and close paths can each subtract, so the count may fall
                // below zero; it is reset to zero before the check.
                if (loadAdFiredCount < 0) loadAdFiredCount = 0;
                // Example: with no banner and a count of 0, an event is reported and the count
                // becomes 1. A second call before any callback sees count 1 and no banner, so it
                // reports again without counting; once a banner is attached, calls only make the
                // strip visible unless blocked.
                if (adLayout.getChildCount() == 0 && loadAdFiredCount == 0) {
                    Log.d(TAG, "Trying to load Ad + feature " + _placement);
                    AppEvents.report(_placement, currentInstance);
                    loadAdFiredCount++;
                } else {
                    if (adLayout.getChildCount() > 0) {
                        Log.d(TAG, "Trying to load Ad +else if ");
                        if (!isBlockAd) {
                            adLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Log.d(TAG, "Trying to load Ad + else " + _placement);
                        AppEvents.report(_placement, currentInstance);
                    }
                }

            }
        });
    }

    private void internal_setBlockAd(final boolean _blockAd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Written on the UI thread, the thread on which every banner runnable reads it.
                isBlockAd = _blockAd;
            }
        });
    }

    private void internal_hideAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding keeps the banner view attached, so a later internal_loadAd just shows it
                // again. internal_removeAd detaches it, which lets the next load request a new one
                // once the pending count is back at zero.
                currentInstance.adLayout.setVisibility(View.GONE);
            }
        });
    }

    private void internal_removeAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentInstance.adLayout.removeAllViews();
            }
        });
    }

    private void internal_loadTakeover(final String _placement) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "tryin to load takeover" + _placement);
                // A takeover is an app event report with no parameters; its outcome arrives in the
                // Callbacks takeover methods.
                AppEvents.report(_placement, null, currentInstance);
            }
        });
    }

    private void internal_checkMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is the MessageCallback, so the outcome arrives in
                // onMessagesReceived or onMessagesFailed.
                Messages.check(GalnofenCocosActivity.this);
            }
        });
    }

    private void internal_showOffers() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "internal_showoffers");
                // Offers, featured, more apps and customer support each report a fixed event name
                // with no parameter map.
                AppEvents.report("offers", null, currentInstance);
            }
        });
    }

    private void internal_showFeature() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "internal_showFeature");
                AppEvents.report("featured", null, currentInstance);
            }
        });
    }

    private void internal_showMoreApp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "internal_showMoreApp");
                AppEvents.report("moreapps", null, currentInstance);
            }
        });
    }

    private void internal_showCustomerSupport() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppEvents.report("customersupport", null, currentInstance);
            }
        });
    }

    private boolean internal_hasCustomerSupport() {
        ResultRunnable run = new ResultRunnable() {
            public void run() {
                synchronized (this) {
                    // no result is set, so this always reports false
                    this.notify();
                }
            }
        };
        // Same wait handshake and UI-thread rule as internal_hasOffers.
        try {
            synchronized (run) {
                runOnUiThread(run);
                run.wait();
            }
        } catch (InterruptedException ex) {
            ; //do nothing
        }
        return run.getBoolResult();
    }

    private void internal_openWebUrl(final String url) {
        Log.d(TAG, "internal_openWebUrl");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URL is passed to Uri.parse as given, and NEW_TASK is added to the view
                // intent.
                final Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                browse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browse);
            }
        });
    }

    private void internal_logEvent(final String _placement, final String mapKey, final String mapValue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A one-entry map of the given key and value is sent as the event's parameters.
                Map<String, String> params = new HashMap<String, String>();
                params.put(mapKey, mapValue);
                AppEvents.report(_placement, params, currentInstance);
            }
        });
    }

    private void internal_actionComplete(final String ppaKey) {
        Log.d("TAPJOY_PPA", ppaKey);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ppaKey is reported as the event name through the two-argument report, with no
                // parameter map.
                AppEvents.report(ppaKey, GalnofenCocosActivity.this);
            }
        });
    }

    private void internal_requestPurchase(final String _skuId) {
        // isOnline is read on the calling thread. When offline, the native failure call runs at
        // once on that same thread with a fixed message shaped like the string form of a network
        // VirtualStoreException; when online, the result arrives later in
        // onProductPackagePurchase.
        if (isOnline) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Requesting prurchase of " + _skuId + " " + isOnline);
                    VirtualStore.purchase(_skuId, currentInstance);
                }
            });
        } else {
            nativeIapFail("galnofen.android.virtualstore.exception.VirtualStoreException: Network connection error", _skuId);
        }
    }

    private void internal_fbLogin() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "internal_fbLogin");
                // The login result arrives in onFacebookLogin.
                Facebook.loginForRead(currentInstance);
            }

        });
    }

    private void internal_fbLogout() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The logout result arrives in onFacebookLogout.
                Facebook.logout();
            }

        });
    }

    private void internal_fbDialogRequest(final String _paraJson) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Bundle params = new Bundle();
                    // An empty string shows no dialog. Otherwise both arrays must be present, and
                    // a missing one or a bad element throws JSONException, which is printed and no
                    // dialog is shown. Example:
                    // {"BUNDLE_FIELDS":[{"key":"message","value":"hi"}],"BUNDLE_BINARY":[]} opens
                    // "apprequests" with message set to hi.
                    if (_paraJson.length() > 0) {
                        JSONObject parajson = new JSONObject(_paraJson);
                        JSONArray bundleFieldsParams = parajson.getJSONArray(BUNDLE_FIELDS);
                        JSONArray bundleBinaryParams = parajson.getJSONArray(BUNDLE_BINARY);
                        for (int i = 0; i < bundleFieldsParams.length(); i++) {
                            JSONObject param = bundleFieldsParams.getJSONObject(i);
                            String key = param.getString(BUNDLE_KEY);
                            String value = param.getString(BUNDLE_VALUE);
                            params.putString(key, value);
                        }
                        for (int i = 0; i < bundleBinaryParams.length(); i++) {
                            JSONObject param = bundleBinaryParams.getJSONObject(i);
                            String key = param.getString(BUNDLE_KEY);
                            // Binary values are Base64 text, decoded with default flags and stored
                            // as byte arrays under their key.
                            byte[] data = Base64.decode(param.getString(BUNDLE_VALUE), Base64.DEFAULT);
                            params.putByteArray(key, data);
                        }

                        // A null cargo is passed; the outcome arrives in onFacebookDialogRespond.
                        Facebook.showDialog(currentInstance, "apprequests", params, null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void internal_setFbPermissions(final String _permissions) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The comma-separated list is split without trimming, so "email,user_friends"
                // gives two permissions; the outcome arrives in onFacebookSetPermissions.
                Facebook.requestPermissions(currentInstance, Arrays.asList(_permissions.split(",")));
            }

        });
    }

    private void internal_fbFQL(String _fqlQuery, int _messageType) {
        // Written on the calling thread before the request is posted. The request's cargo carries
        // its own type back to onFacebookApiRespond.
        mMessageType = _messageType;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requests me/friends with id, name and picture fields under the user_friends
                // permission, and the answer arrives in onFacebookApiRespond.
                String graphPath = "me/friends";
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,picture");
                List<String> list = Arrays.asList("user_friends");
                // new JSONObject over the single-entry map builds the cargo, for example
                // {"messageType":2} for type 2, which onFacebookApiRespond reads back with optInt.
                Facebook.executeApi(currentInstance, graphPath, parameters, list, Facebook.HttpMethod.GET,
                        new JSONObject(Collections.singletonMap(CARGO_MESSAGE_TYPE, _messageType)));
            }

        });
    }

    private void internal_fbGraphAPI(final String _paraJson, final String _api, final String _httpMethod, int _messageType) {
        // Written on the calling thread before the request is posted. The request's cargo carries
        // its own type back to onFacebookApiRespond.
        mMessageType = _messageType;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "internal_fbGraphAPI,parajson = " + _paraJson);
                try {
                    Bundle params = new Bundle();
                    // An empty parameter string still sends the request with an empty bundle; a
                    // non-empty one must carry both arrays, parsed the same way as in
                    // internal_fbDialogRequest.
                    if (_paraJson.length() > 0) {
                        JSONObject parajson = new JSONObject(_paraJson);
                        JSONArray bundleFieldsParams = parajson.getJSONArray(BUNDLE_FIELDS);
                        JSONArray bundleBinaryParams = parajson.getJSONArray(BUNDLE_BINARY);
                        for (int i = 0; i < bundleFieldsParams.length(); i++) {
                            JSONObject param = bundleFieldsParams.getJSONObject(i);
                            String key = param.getString(BUNDLE_KEY);
                            String value = param.getString(BUNDLE_VALUE);
                            params.putString(key, value);
                        }
                        for (int i = 0; i < bundleBinaryParams.length(); i++) {
                            JSONObject param = bundleBinaryParams.getJSONObject(i);
                            String key = param.getString(BUNDLE_KEY);
                            byte[] data = Base64.decode(param.getString(BUNDLE_VALUE), Base64.DEFAULT);
                            params.putByteArray(key, data);
                        }
                    }

                    Log.d(TAG, params.toString());
                    List<String> list = Arrays.asList("publish_actions");
                    // String.matches needs the whole string to match, so only exactly "POST" or
                    // "GET" sends a request; any other value, such as "post", sends nothing and
                    // produces no callback.
                    if (_httpMethod.matches("POST")) {
                        Log.d(TAG, "POST Method");
                        Facebook.executeApi(currentInstance, _api, params, list, Facebook.HttpMethod.POST,
                                new JSONObject(Collections.singletonMap(CARGO_MESSAGE_TYPE, _messageType)));
                    } else if (_httpMethod.matches("GET")) {
                        Log.d(TAG, "GET Method");
                        Facebook.executeApi(currentInstance, _api, params, list, Facebook.HttpMethod.GET,
                                new JSONObject(Collections.singletonMap(CARGO_MESSAGE_TYPE, _messageType)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void internal_purgeInstance() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs the SDK purge on the UI thread.
                Galnofen.purgeInstance();
            }
        });
    }
}
