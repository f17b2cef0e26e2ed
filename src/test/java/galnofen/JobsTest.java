/*
 * Drives GalnofenCocosActivity through PokePoker the way the game's native side would. Each test
 * starts a Game, calls the activity's private static galnofen_* entry points by reflection or its
 * public callbacks directly, then checks the views, toasts, dialogs and log tags that result.
 * Game.logs and Game.nativeCalls return only entries that are new for that tag since the previous
 * look, so successive assertions in one test read disjoint slices. Only nativeCalls first drains
 * the UI and GL threads. Tests that change static SDK state (paid status, cargo) set it back
 * themselves, because it outlives the test.
 */
package galnofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.facebook.FacebookApiCallback;
import galnofen.android.facebook.FacebookSessionCallback;
import galnofen.android.facebook.exception.FacebookSessionCancelledException;
import galnofen.android.facebook.exception.FacebookSessionException;
import galnofen.android.message.Message;
import galnofen.android.message.Messages;
import galnofen.android.message.TextMessage;
import galnofen.android.virtualstore.ProductMessage;
import galnofen.android.virtualstore.VirtualStore;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test for each job of GalnofenCocosActivity and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Request parameters in the shape the fb calls take: string pairs under BUNDLE_FIELDS and a
     * binary entry under BUNDLE_BINARY. The dialog and graph tests expect both kinds to show up
     * among the request's parameters.
     */
    private static final String FB_FIELDS = "{\"BUNDLE_FIELDS\":[{\"key\":\"message\",\"value\":\"hi\"}],"
            + "\"BUNDLE_BINARY\":[{\"key\":\"picture\",\"value\":\"AQI=\"}]}";

    @Test
    public void startsAsReleaseBuild() {
        // Passing false clears FLAG_DEBUGGABLE before setup, so PokePoker takes its initUI branch
        // instead of the debug screen.
        Game game = Game.start(false);
        // Exactly one install id is logged during start-up; it must not be empty.
        List<String> installIds = game.logs("GalnofenId");
        assertEquals(1, installIds.size());
        assertFalse(installIds.get(0).isEmpty());
        assertEquals(List.of("onCreate", "onStart", "onResume"), game.logs("Galnofen"));
        // Start-up also produces one in-app purchase readiness line under the "iap" tag.
        assertEquals(List.of("iapResponsetrue"), game.logs("iap"));
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        LinearLayout adLayout = (LinearLayout) game.field("adLayout");
        // The release layout gives the ad slot a fixed height and attaches it to the content view,
        // above the GL view at index 0.
        assertEquals(300, adLayout.getHeight());
        assertEquals(content, adLayout.getParent());
        // No buttons means the debug screen was not built.
        assertTrue(views(content, Button.class).isEmpty());

        // Galnofen.DeviceId keeps the id in SharedPreferences, so a second start in the same
        // application must log the same id.
        Game again = Game.start(false);
        assertEquals(installIds, again.logs("GalnofenId"));
    }

    @Test
    public void startsAsDevelopmentBuild() {
        Game game = Game.start();
        assertFalse(game.logs("GalnofenId").get(0).isEmpty());
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // The debug screen has one text field, whose text the buttons use as their name argument,
        // and 15 buttons.
        assertEquals(1, views(content, EditText.class).size());
        List<String> labels = new ArrayList<>();
        for (Button button : views(content, Button.class)) {
            labels.add(button.getText().toString());
        }
        System.out.println("Debug screen: " + labels);
        assertEquals(15, labels.size());
        // The message area starts with only its heading; checkMessage appends to it later.
        assertEquals("messages:\n", ((TextView) game.field("textView")).getText().toString());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        Game game = Game.start();
        // Request code 7 and RESULT_OK (-1) must reach the SDK unchanged, giving "onActivityResult
        // 7 -1".
        game.activity.startActivityForResult(new Intent("pick"), 7);
        shadowOf(game.activity).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
        game.controller.pause().stop().restart().resume();
        // setOnline does a pause and resume, which adds the middle "onPause", "onResume" pair
        // below and makes the SDK report the offline status.
        game.setOnline(false);
        assertFalse((Boolean) game.field("isOnline"));
        game.controller.pause().stop().destroy();
        assertEquals(List.of("onCreate", "onStart", "onResume", "onActivityResult 7 -1", "onPause", "onStop",
                "onRestart", "onStart", "onResume", "onPause", "onResume", "onPause", "onStop", "onDestroy"),
                game.logs("Galnofen"));
    }

    @Test
    public void loadAdShowsBannerThatDismissesOnTap() {
        Game game = Game.start();
        // At the default screen size the banner is expected to be 320 wide, and tapping it
        // dismisses it with a toast.
        Game.call("galnofen_loadAd", "banner");
        View banner = slot(game).getChildAt(0);
        assertEquals(320, banner.getLayoutParams().width);
        assertEquals(View.VISIBLE, slot(game).getVisibility());
        banner.performClick();
        assertEquals("onBannerAdDismiss", ShadowToast.getTextOfLatestToast());

        // The slot is emptied first so the offline attempt can be shown to add nothing.
        Game.call("galnofen_removeAd");
        game.setOnline(false);
        Game.call("galnofen_loadAd", "banner");
        assertEquals("onBannerAdFail:Network connection error", ShadowToast.getTextOfLatestToast());
        assertEquals(0, slot(game).getChildCount());
    }

    @Test
    public void bannerSizeFollowsScreenDiagonal() {
        // Each pair sits on one side of a boundary of the dp diagonal. 769x1024 gives about 1280.6
        // and a width of 728, while 768x1024 gives exactly 1280 and 640. Likewise 577x768 gives
        // about 960.6 and 640, while 576x768 gives exactly 960 and 320. So each wider banner needs
        // a diagonal strictly above 1280 or 960.
        String[][] screens = {{"w769dp-h1024dp", "728"}, {"w768dp-h1024dp", "640"}, {"w577dp-h768dp", "640"},
                {"w576dp-h768dp", "320"}};
        for (String[] screen : screens) {
            // The mdpi qualifier makes one dp equal one pixel, so the widths are compared in dp.
            RuntimeEnvironment.setQualifiers(screen[0] + "-mdpi");
            Game game = Game.start();
            Game.call("galnofen_loadAd", "banner");
            assertEquals(screen[0], Integer.parseInt(screen[1]), slot(game).getChildAt(0).getLayoutParams().width);
        }
    }

    @Test
    public void loadAdReportsAPendingRequestAgainAndClampsTheCount() {
        Game game = Game.start();
        // An unknown ad type is still reported on every call, but the pending-request count goes
        // up only once, to 1.
        Game.call("galnofen_loadAd", "unknown");
        Game.call("galnofen_loadAd", "unknown");
        assertEquals(List.of("report unknown null", "report unknown null"), game.logs("AppEvents"));
        assertEquals(1, game.field("loadAdFiredCount"));

        // A failure, then a banner that is loaded, tapped away, removed and loaded again, must
        // leave the count at 0.
        game.activity.onBannerFailed("none");
        Game.call("galnofen_loadAd", "banner");
        slot(game).getChildAt(0).performClick();
        Game.call("galnofen_removeAd");
        Game.call("galnofen_loadAd", "banner");
        assertEquals(0, game.field("loadAdFiredCount"));
    }

    @Test
    public void blockedBannersStayHidden() {
        Game game = Game.start();
        Game.call("galnofen_loadAd", "banner");
        // Blocking does not hide a banner that is already showing.
        Game.call("galnofen_setBlockAd", true);
        assertEquals(View.VISIBLE, slot(game).getVisibility());

        // Once hidden, a blocked slot stays hidden when a banner loads, even after removeAd puts a
        // new banner view into it.
        Game.call("galnofen_hideAd");
        Game.call("galnofen_loadAd", "banner");
        assertEquals(View.GONE, slot(game).getVisibility());
        Game.call("galnofen_removeAd");
        Game.call("galnofen_loadAd", "banner");
        assertEquals(1, slot(game).getChildCount());
        assertEquals(View.GONE, slot(game).getVisibility());
    }

    @Test
    public void hideAdKeepsTheBanner() {
        Game game = Game.start();
        Game.call("galnofen_loadAd", "banner");
        View banner = slot(game).getChildAt(0);
        // hideAd only changes visibility; the same view stays in the slot.
        Game.call("galnofen_hideAd");
        assertEquals(View.GONE, slot(game).getVisibility());
        assertEquals(banner, slot(game).getChildAt(0));
        // Loading while a banner is already in the slot just shows it again, so only the first
        // call is reported.
        Game.call("galnofen_loadAd", "banner");
        assertEquals(View.VISIBLE, slot(game).getVisibility());
        assertEquals(List.of("report banner null"), game.logs("AppEvents"));
    }

    @Test
    public void removeAdEmptiesTheSlot() {
        Game game = Game.start();
        Game.call("galnofen_loadAd", "banner");
        Game.call("galnofen_hideAd");
        // After removeAd the next load builds a fresh banner, reports again and makes the slot
        // visible even though it was hidden.
        Game.call("galnofen_removeAd");
        assertEquals(0, slot(game).getChildCount());
        Game.call("galnofen_loadAd", "banner");
        assertEquals(1, slot(game).getChildCount());
        assertEquals(View.VISIBLE, slot(game).getVisibility());
        assertEquals(List.of("report banner null", "report banner null"), game.logs("AppEvents"));
    }

    @Test
    public void bannerCallsReachTheSlotAndTheGame() {
        Game game = Game.start();
        View banner = new View(game.activity);
        // The loaded view is put into the slot as it is given.
        game.activity.onBannerLoaded(banner);
        assertEquals(banner, slot(game).getChildAt(0));
        Game.call("galnofen_setBlockAd", true);
        // While blocked, a newly loaded banner leaves the slot empty, but the game is still told
        // that a banner loaded.
        game.activity.onBannerLoaded(new View(game.activity));
        assertEquals(0, slot(game).getChildCount());
        game.activity.onBannerClosed(banner);
        game.activity.onBannerFailed("no fill");
        assertEquals("onBannerFailed:no fill", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("nativeOnBannerLoaded()", "nativeOnBannerLoaded()", "nativeOnBannerClosed()",
                "nativeOnBannerFailed()"), game.nativeCalls());
    }

    @Test
    public void takeoversShowAndDismiss() {
        Game game = Game.start();
        // A takeover load shows these three toasts and a dialog whose message is the takeover
        // name.
        Game.call("galnofen_loadTakeOver", "offers");
        assertTrue(ShadowToast.showedToast("onTakeoverRequestStart"));
        assertTrue(ShadowToast.showedToast("loadTakeover"));
        assertTrue(ShadowToast.showedToast("onTakeoverRequestEnd"));
        AlertDialog takeover = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("offers", shadowOf(takeover).getMessage().toString());
        takeover.dismiss();
        // settle runs what the dismiss posted to the UI thread; without it the dismiss toast would
        // not have appeared yet.
        game.settle();
        assertEquals("onTakeoverDismiss", ShadowToast.getTextOfLatestToast());

        Game.call("galnofen_showOffers");
        Game.call("galnofen_showFeature");
        Game.call("galnofen_showMoreApp");
        Game.call("galnofen_showCustomerSupport");
        // The first "offers" report comes from the loadTakeOver call above, because AppEvents had
        // not been read before in this test.
        assertEquals(List.of("report offers null", "report offers null", "report featured null", "report moreapps null",
                "report customersupport null"), game.logs("AppEvents"));

        game.setOnline(false);
        Game.call("galnofen_loadTakeOver", "offers");
        assertTrue(ShadowToast.showedToast(
                "onTakeoverFailgalnofen.android.takeover.exception.TakeoverException: Network connection error"));
    }

    @Test
    public void takeOverCountIsThatOfOffers() {
        Game.start();
        // The count of takeovers is expected to be 1.
        assertEquals(1, Game.call("galnofen_getTakeOverCount"));
    }

    @Test
    public void hasAnswersComeFromTheUiThread() {
        Game.start();
        // These answers are computed on the UI thread while the calling thread waits.
        // callFromAnotherThread keeps idling the main looper meanwhile, because a paused
        // Robolectric looper would otherwise never run the task.
        assertEquals(true, Game.callFromAnotherThread("galnofen_hasOffers"));
        assertEquals(true, Game.callFromAnotherThread("galnofen_hasMoreApps"));
        assertEquals(false, Game.callFromAnotherThread("galnofen_hasCustomerSupport"));
    }

    @Test
    public void takeoverCallsReachTheGame() {
        Game game = Game.start();
        // Each public takeover callback is forwarded to its native counterpart, in call order, and
        // shouldShowTakeover answers true.
        game.activity.didFinishedLoadingTakeover();
        game.activity.onDismissTakeover();
        game.activity.didFailedToLoadTakeover();
        assertTrue(game.activity.shouldShowTakeover());
        assertEquals(List.of("nativeDidFinishedLoadingTakeover()", "nativeOnDismissTakeover()",
                "nativeDidFailedToLoadTakeover()", "nativeShouldShowTakeover()"), game.nativeCalls());
    }

    @Test
    public void purchaseAnswersOfflineUnpaidPaidAndRefused() {
        Game game = Game.start();
        game.setOnline(false);
        // Offline, the failure is logged at once, so the raw GameNative log is read without
        // settling.
        Game.call("galnofen_requestPurchase", "coins100");
        assertEquals(List.of("nativeIapFail(galnofen.android.virtualstore.exception.VirtualStoreException: "
                + "Network connection error, coins100)"), game.logs("GameNative"));

        game.setOnline(true);
        Game.call("galnofen_requestPurchase", "coins100");
        // Paid status is static SDK state. The finally block resets it so a failed call cannot
        // leave later tests with paid purchases.
        VirtualStore.setPaid(true);
        try {
            Game.call("galnofen_requestPurchase", "coins100");
        } finally {
            VirtualStore.setPaid(false);
        }
        // An empty product id fails with its own message and an empty product in the native call.
        Game.call("galnofen_requestPurchase", "");
        assertEquals(List.of("nativeIapCancel(coins100)", "nativeIapSuccess(coins100)",
                "nativeIapFail(galnofen.android.virtualstore.exception.VirtualStoreException: No product given, )"),
                game.nativeCalls());
    }

    @Test
    public void productMessagesCreditBySource() {
        Game game = Game.start();
        // With no message of its own, a credit dialog is built from the amount and the currency
        // name.
        VirtualStore.pushProductMessage(new ProductMessage("tapjoy", "coins", 50, null));
        assertEquals("You have been credited with 50 coins", latestDialogMessage());
        // A message supplied with the product replaces the built text.
        VirtualStore.pushProductMessage(new ProductMessage("console", "hearts", 3, "Hearts for you"));
        assertEquals("Hearts for you", latestDialogMessage());
        VirtualStore.pushProductMessage(new ProductMessage("offerwall", "hearts", 2, null));
        assertEquals("You have been credited with 2 hearts", latestDialogMessage());
        // reset clears the recorded dialogs, so the null check below covers only the next two
        // pushes.
        ShadowDialog.reset();
        VirtualStore.pushProductMessage(new ProductMessage("console", "coins", 7, null));
        // Neither a "console" credit without a message nor an "iap" credit opens a dialog, and the
        // "iap" one does not reach the native side either. The native flag is true for the first
        // source and for console without a message, and false otherwise.
        VirtualStore.pushProductMessage(new ProductMessage("iap", "coins", 9, null));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("nativeProductMessageReceived(50, true)", "nativeProductMessageReceived(3, false)",
                "nativeProductMessageReceived(2, false)", "nativeProductMessageReceived(7, true)"), game.nativeCalls());
    }

    @Test
    public void checkMessageListsTheMessages() {
        Game game = Game.start();
        Messages.post(new TextMessage("hello"));
        Messages.post(new Message(Message.MsgType.Untyped));
        Game.call("galnofen_checkMessage");
        String shown = ((TextView) game.field("textView")).getText().toString();
        // Messages of an unknown type are still listed, as "unknownMessage".
        assertTrue(shown, shown.endsWith("messages received:\n        textMessage: text=hello\n        unknownMessage\n"));
        game.setOnline(false);
        Game.call("galnofen_checkMessage");
        assertEquals("onMessagesFailed", ShadowToast.getTextOfLatestToast());
        // The native side gets only each message's type as JSON; when offline it gets a failure
        // instead.
        assertEquals(List.of("nativeOnMessagesReceived([{\"type\":\"Text\"},{\"type\":\"Untyped\"}])",
                "nativeOnMessagesFailed()"), game.nativeCalls());
    }

    @Test
    public void logEventReportsItsParameter() {
        Game game = Game.start();
        // The single key and value arrive as a one-entry parameter map.
        Game.call("galnofen_logEvent", "level_up", "level", "12");
        assertEquals(List.of("report level_up {level=12}"), game.logs("AppEvents"));
    }

    @Test
    public void actionCompleteReportsTheKey() {
        Game game = Game.start();
        Game.call("galnofen_actionComplete", "ppa_tutorial");
        // The key alone is reported, with no parameters.
        assertEquals(List.of("report ppa_tutorial null"), game.logs("AppEvents"));
    }

    @Test
    public void facebookLoginAndLogoutAnswers() {
        Game game = Game.start();
        // The activity's callbacks field implements the session callbacks, so SDK answers can be
        // delivered to it directly.
        FacebookSessionCallback callbacks = (FacebookSessionCallback) game.field("callbacks");
        Game.call("galnofen_fbLogin");
        callbacks.onFacebookLogin(new FacebookSessionCancelledException("closed"));
        Game.call("galnofen_fbLogout");
        callbacks.onFacebookLogout(new FacebookSessionCancelledException("closed"));
        // Neither failed logout reaches the native side; the session error only shows a toast.
        callbacks.onFacebookLogout(new FacebookSessionException("down"));
        assertEquals("onFacebookLogout, failedgalnofen.android.facebook.exception.FacebookSessionException: down",
                ShadowToast.getTextOfLatestToast());
        game.setOnline(false);
        // Offline, login fails at once with a login error.
        Game.call("galnofen_fbLogin");
        assertEquals(List.of("nativeOnFbLoginReady()", "nativeOnFbLoginCancel()", "nativeOnFbLogout()",
                "nativeOnFbLoginError()"), game.nativeCalls());
    }

    @Test
    public void dialogRequestShowsTheAnswer() {
        Game.start();
        // The login opens a session; its toasts are then cleared so only dialog toasts are
        // counted.
        Game.call("galnofen_fbLogin");
        ShadowToast.reset();
        // An empty request shows nothing.
        Game.call("galnofen_fbDialogRequest", "");
        assertEquals(0, ShadowToast.shownToastCount());
        Game.call("galnofen_fbDialogRequest", FB_FIELDS);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("onFacebookDialogRespond: Bundle[{"));
        assertTrue(toast, toast.contains("message=hi") && toast.contains("picture=[1, 2]"));
    }

    @Test
    public void setPermissionsAnswers() {
        Game game = Game.start();
        Game.call("galnofen_fbLogin");
        game.nativeCalls();
        // A well-formed list is ready at once, a cancelled session answers cancel, and an empty
        // entry between commas is an error.
        Game.call("galnofen_setFbPermissions", "email,user_friends");
        ((FacebookSessionCallback) game.field("callbacks")).onFacebookSetPermissions(
                new FacebookSessionCancelledException("closed"));
        Game.call("galnofen_setFbPermissions", "email,,user_friends");
        assertEquals(List.of("nativeOnFbSetPermissionReady()", "nativeOnFbSetPermissionCancel()",
                "nativeOnFbSetPermissionError()"), game.nativeCalls());
    }

    @Test
    public void graphAnswersByType() {
        Game game = Game.start();
        Game.call("galnofen_fbLogin");
        game.nativeCalls();
        // Call type 1 is expected to answer with the whole request state, and type 2 with only its
        // data array.
        Game.call("galnofen_fbFQL", 1, "SELECT uid FROM user");
        // settle between calls keeps each answer in the native log before the next request starts.
        game.settle();
        Game.call("galnofen_fbFQL", 2, "SELECT uid FROM user");
        game.settle();
        Game.call("galnofen_fbGraphAPI", 3, "", "me", "GET");
        // The response text is this map's toString, which is not JSON, so the type 3 answer
        // becomes a JSONException error.
        Map<String, Object> notJson = new HashMap<String, Object>() {
            @Override
            public String toString() {
                return "GraphObject<html>";
            }
        };
        ((FacebookApiCallback) game.field("callbacks")).onFacebookApiRespond(notJson, null, null);
        Game.call("galnofen_fbLogout");
        game.settle();
        // After logout a request fails without a session, and the error is returned under the
        // request's type.
        Game.call("galnofen_fbFQL", 1, "SELECT uid FROM user");
        String friends = "{\"path\":\"me\\/friends\",\"method\":\"GET\",\"parameters\":{\"fields\":\"id,name,picture\"},"
                + "\"data\":[{\"fields\":\"id,name,picture\"}]}";
        assertEquals(List.of("nativeOnFbResponse(1, " + friends + ")",
                "nativeOnFbResponse(2, [{\"fields\":\"id,name,picture\"}])",
                "nativeOnFbResponse(3, {\"path\":\"me\",\"method\":\"GET\",\"parameters\":{},\"data\":[]})",
                "nativeOnFbResponseError(3, org.json.JSONException: Value <html> of type java.lang.String cannot be "
                        + "converted to JSONObject)",
                "nativeOnFbLogout()",
                "nativeOnFbResponseError(1, galnofen.android.facebook.exception.FacebookApiException: "
                        + "No open session or no network)"), game.nativeCalls());
    }

    @Test
    public void graphAndDialogParametersAndMethod() throws Exception {
        Game game = Game.start();
        Game.call("galnofen_fbLogin");
        game.nativeCalls();
        Game.call("galnofen_fbGraphAPI", 3, FB_FIELDS, "me/feed", "POST");
        String answer = game.nativeCalls().get(0);
        // The JSON state is cut from the first brace to just before the closing parenthesis of
        // "nativeOnFbResponse(3, ...)".
        JSONObject state = new JSONObject(answer.substring(answer.indexOf('{'), answer.length() - 1));
        assertEquals("POST", state.getString("method"));
        assertEquals("hi", state.getJSONObject("parameters").getString("message"));
        assertEquals("[1,2]", state.getJSONObject("parameters").getJSONArray("picture").toString());

        ShadowToast.reset();
        String missingBinaries = "{\"BUNDLE_FIELDS\":[]}";
        // Parameters without BUNDLE_BINARY, a lowercase method and DELETE are each dropped
        // silently, with no toast and no native call.
        Game.call("galnofen_fbDialogRequest", missingBinaries);
        Game.call("galnofen_fbGraphAPI", 3, missingBinaries, "me", "GET");
        Game.call("galnofen_fbGraphAPI", 3, "", "me", "get");
        Game.call("galnofen_fbGraphAPI", 3, "", "me", "DELETE");
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(List.of(), game.nativeCalls());
    }

    @Test
    public void fbServiceCallsReachTheGame() {
        Game game = Game.start();
        game.activity.onFbReady(null);
        game.activity.onFbUserCancel(null);
        game.activity.onFbLogout(null);
        game.activity.onFbError(null);
        assertEquals(List.of("nativeOnFbLoginReady()", "nativeOnFbLoginCancel()", "nativeOnFbLogout()",
                "nativeOnFbLoginError()"), game.nativeCalls());
    }

    @Test
    public void doomPendulumButtonFollowsTheCargoWhenOnline() throws Exception {
        Game game = Game.start();
        // The button is off while the cargo is empty, on once it enables it, and off again when
        // offline.
        assertEquals(false, Game.call("galnofen_isDoomPendulumButtonEnabled"));
        Galnofen.setCargo(new JSONObject("{\"doomPendulumButton\":{\"Enabled\":true}}"));
        assertEquals(true, Game.call("galnofen_isDoomPendulumButtonEnabled"));
        game.setOnline(false);
        assertEquals(false, Game.call("galnofen_isDoomPendulumButtonEnabled"));
        // The cargo is static, so an empty one is restored for later tests.
        Galnofen.setCargo(new JSONObject());
    }

    @Test
    public void openWebUrlStartsAViewInANewTask() {
        Game game = Game.start();
        // The link is opened as a view intent in a new task, so it can start from outside the
        // activity's task.
        Game.call("galnofen_openWebURL", "https://example.com/news");
        Intent browse = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.com/news", browse.getDataString());
        assertTrue((browse.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void purgeInstanceDropsTheSdkState() {
        Game game = Game.start();
        // purgeInstance drops the SDK's callback and cargo; a later banner load therefore produces
        // no init toast.
        Game.call("galnofen_purgeInstance");
        assertEquals("purgeInstance", lastOf(game.logs("Galnofen")));
        Game.call("galnofen_loadAd", "banner");
        assertFalse(ShadowToast.showedToast("onBannerAdInitView"));
    }

    @Test
    public void setGalnofenConfigKeepsIt() {
        Game game = Game.start();
        Game.call("galnofen_setGalnofenConfig", "{\"server\":\"test\"}");
        // The config is kept as the raw string, with no parsing.
        assertEquals("{\"server\":\"test\"}", game.field("config"));
    }

    @Test
    public void debugScreenButtonsDoWhatTheySay() {
        Game game = Game.start();
        EditText name = views(game.activity.getWindow().getDecorView(), EditText.class).get(0);
        name.setText("banner");
        // The text field's contents become the name argument of each button.
        press(game, "load banner ads");
        assertEquals(1, slot(game).getChildCount());
        name.setText("offers");
        press(game, "takeover");
        press(game, "showoffer");
        press(game, "moreapps");
        press(game, "customer support");
        press(game, "logEvent");
        name.setText("ppa_daily");
        press(game, "ppa");
        List<String> reports = game.logs("AppEvents");
        assertEquals(List.of("report banner null", "report offers null", "report offers null", "report moreapps null",
                "report customersupport null"), reports.subList(0, 5));
        // The logEvent button reports the name with a numeric TS parameter.
        assertTrue(reports.get(5), reports.get(5).matches("report offers \\{TS=\\d+}"));
        assertEquals("report ppa_daily null", reports.get(6));

        press(game, "checkmessage");
        // The checkmessage button stamps the message area with the time.
        assertTrue(((TextView) game.field("textView")).getText().toString().contains("check message (TS:"));
        name.setText("gems");
        press(game, "request purchase");
        // The two fixed purchase buttons use their own product ids instead of the text field, and
        // like "gems" they are cancelled because nothing is paid.
        press(game, "purchase 100points");
        press(game, "purchase 500points");
        press(game, "Facebook Login");
        press(game, "Facebook Logout");
        assertEquals(List.of("nativeOnMessagesReceived([])", "nativeIapCancel(gems)", "nativeIapCancel(1000coins)",
                "nativeIapCancel(5000coins)", "nativeOnFbLoginReady()", "nativeOnFbLogout()"), game.nativeCalls());
        press(game, "Purge Instance");
        assertEquals("purgeInstance", lastOf(game.logs("Galnofen")));
        press(game, "Close");
        // Close finishes the activity.
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void threadSignatureNamesTheThread() {
        Game game = Game.start();
        Thread thread = Thread.currentThread();
        // The calling thread is the one described, since Game.call invokes on the current thread.
        assertEquals(thread.getId(), Game.call("getThreadId"));
        // The signature joins name, id, priority and group name with these labels.
        String signature = thread.getName() + ":(id)" + thread.getId() + ":(priority)" + thread.getPriority()
                + ":(group)" + thread.getThreadGroup().getName();
        assertEquals(signature, Game.call("getThreadSignature"));
        Game.call("logThreadSignature");
        assertEquals(List.of(signature), game.logs("cocos2dx"));
    }

    /**
     * The activity's ad container, read by reflection.
     */
    private static LinearLayout slot(Game game) {
        return (LinearLayout) game.field("adLayout");
    }

    /**
     * Throws if no AlertDialog has been shown since the last reset.
     */
    private static String latestDialogMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * Expects at least one message; an empty list throws.
     */
    private static String lastOf(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    /**
     * Clicks the first button whose label matches exactly, then settles so the button's posted
     * work has run. A missing label fails the test.
     */
    private static void press(Game game, String label) {
        for (Button button : views(game.activity.getWindow().getDecorView(), Button.class)) {
            if (button.getText().toString().equals(label)) {
                button.performClick();
                game.settle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Walks the tree depth first, parents before children, and includes the root itself when it
     * matches.
     */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
