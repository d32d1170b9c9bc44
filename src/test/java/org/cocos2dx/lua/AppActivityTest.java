/*
 * Runs the game's bridge calls in SDKUtils inside Robolectric through the Start host, whose
 * boot(), run before each test, ends on a storage permission request. play() allows it and clears
 * NativeCalls, so a test begins at the game screen with an empty log. call() runs one bridge call,
 * lets the host settle and returns what reached the game through NativeCalls, while host.shown
 * lists everything the host displayed and logged() searches its "[log" lines from a given index.
 * Tests cover the permission gate, init and login callbacks, charges through BillingHelper, event
 * tracking, queries, URL opening and quitting.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.provider.Settings;

import com.torrora.android.sdk.billing.GooglePlayConsumer;
import com.torrora.android.sdk.billing.util.BillingHelper;
import com.torrora.android.sdk.model.QGUserHolder;
import com.utils.core.SDKUtils;
import com.zalteno.SDKAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.host.NativeCalls;
import org.cocos2dx.host.Start;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The game's jobs through SDKUtils, as its Lua calls them, from the start and its AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private final Start host = new Start();

    @Before
    public void boot() throws Exception {
        NativeCalls.clear();
        host.boot();
    }

    private void play() throws Exception {
        host.command("allow");
        host.settle();
        // Allowing starts AppActivity, which already sends "callback 0 " (see the launch test), so
        // the log is cleared for the test's own lines.
        NativeCalls.clear();
    }

    /** Runs a bridge call as the game makes it, then lets the app run; gives what reached the game. */
    private List<String> call(Runnable bridgeCall) throws Exception {
        NativeCalls.clear();
        bridgeCall.run();
        host.settle();
        return NativeCalls.lines();
    }

    /**
     * Reads the arguments as key/value pairs, e.g. params("id", "X") gives {id=X} and params() an
     * empty map; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private List<String> shownSince(int from) {
        // Copied because subList is a view of host.shown, which keeps growing.
        return new ArrayList<String>(host.shown.subList(from, host.shown.size()));
    }

    private boolean logged(int from, String text) {
        for (String line : shownSince(from)) {
            // Only log lines count, so a dialog or intent line with the same text does not match.
            if (line.startsWith("[log") && line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchGateAsksThenLeadsToTheSettings() throws Exception {
        String request = "[permission] android.permission.WRITE_EXTERNAL_STORAGE (allow | deny)";
        // boot() leaves the permission request as the last line shown.
        assertEquals(request, host.shown.get(host.shown.size() - 1));
        host.command("deny");
        host.settle();
        assertTrue(host.shown.get(host.shown.size() - 1).startsWith("[dialog] Storage permission needed"));
        host.command("press Open settings");
        host.settle();
        assertEquals("[intent] android.settings.APPLICATION_DETAILS_SETTINGS package:com.hm.sanguozj.and",
                host.shown.get(host.shown.size() - 1));
        // Returning from the settings asks again, so the gate repeats until the permission is
        // allowed.
        int back = host.shown.size();
        host.command("back");
        host.settle();
        assertTrue(shownSince(back).contains(request));
        host.command("allow");
        host.settle();
        assertTrue(host.shown.contains("[activity] AppActivity"));
        // The first thing the game receives once AppActivity starts.
        assertEquals("callback 0 ", NativeCalls.lines().get(0));
    }

    @Test
    public void initLoginAndLogoutReachTheGame() throws Exception {
        play();
        // A plain init after a failed one is expected to answer "callback 1 " again; only reinit=1
        // answers "callback 0 ".
        assertEquals(List.of("callback 0 "), call(() -> SDKUtils.init(params())));
        assertEquals(List.of("callback 1 "), call(() -> SDKAgent.getInstance().onInitFinished(false)));
        assertEquals(List.of("callback 1 "), call(() -> SDKUtils.init(params())));
        assertEquals(List.of("callback 0 "), call(() -> SDKUtils.init(params("reinit", "1"))));

        String login = call(() -> SDKUtils.login(params())).get(0);
        assertTrue(login.startsWith("callback 2 "));
        // The login result is JSON after the "callback 2 " prefix; its openid must equal the
        // device's ANDROID_ID.
        JSONObject user = new JSONObject(login.substring("callback 2 ".length()));
        assertEquals(1, user.getInt("code"));
        assertEquals("android", user.getString("type"));
        assertEquals("ShanDianNA", user.getString("channel"));
        assertEquals("ShanDianNA", user.getString("platformType"));
        assertEquals(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID), user.getString("openid"));
        assertFalse(user.getString("token").isEmpty());

        // Login results with code 2 and code 3 are expected on different callbacks, each carrying
        // the code and msg as JSON.
        assertEquals(List.of("callback 4 {\"code\":2,\"msg\":\"denied\"}"),
                call(() -> SDKAgent.getInstance().onLoginFinished(null, new QGUserHolder(2, "denied"))));
        assertEquals(List.of("callback 3 {\"code\":3,\"msg\":\"closed\"}"),
                call(() -> SDKAgent.getInstance().onLoginFinished(null, new QGUserHolder(3, "closed"))));
        assertEquals(List.of("callback 5 "), call(() -> SDKUtils.logout(params())));
    }

    @After
    public void releaseThePaymentReceiver() {
        // GooglePlayConsumer keeps its receiver for the whole process; this one ends with the test
        if (paid) {
            GooglePlayConsumer.getInstance(null).release();
        }
    }

    private boolean paid;

    @Test
    public void chargeIsCheckedPaidThroughGooglePlayAndTracked() throws Exception {
        play();
        // Set before any assertion, so the receiver is released even when a check below fails.
        paid = true;
        String invalid = "callback 9 {\"msg\":\"invalid arguments!!\"}";
        // A zero price or an empty product_id is rejected on callback 9 before any purchase
        // starts.
        assertEquals(List.of(invalid), call(() -> SDKUtils.charge(params("price", "0", "product_id", "gold", "transaction_id", "t0"))));
        assertEquals(List.of(invalid), call(() -> SDKUtils.charge(params("price", "6", "product_id", "", "transaction_id", "t0"))));

        int from = host.shown.size();
        JSONObject unpaid = new JSONObject(call(() -> SDKUtils.charge(
                params("price", "6", "product_id", "gold", "transaction_id", "t1"))).get(0).substring(11));
        // The price is tracked as 6.0 with the transaction id and product id.
        assertTrue(logged(from, "tdTrackPayRequest t1 gold 6.0 USD 0.0 Shandian"));
        assertEquals("t1", unpaid.getString("orderId"));
        assertEquals("gold", unpaid.getString("product_id"));

        BillingHelper.approveNextPurchase();
        // This local paid hides the field of the same name, which is already set above.
        String paid = call(() -> SDKUtils.charge(params("price", "6", "product_id", "gold", "transaction_id", "t2", "ext", "x"))).get(0);
        assertTrue(paid, paid.startsWith("callback 8 "));
        JSONObject order = new JSONObject(paid.substring(11));
        assertEquals("t2", order.getString("orderId"));
        // The SDK's own order id starts with "QG".
        assertTrue(order.getString("sdkOrderId").startsWith("QG"));
        assertEquals("x", order.getString("extParams"));
        assertEquals("gold", order.getString("product_id"));

        from = host.shown.size();
        // first_pay is expected to log an event carrying "gold", the product of the charge above.
        call(() -> SDKUtils.trackEvent(params("event", "first_pay")));
        assertTrue(logged(from, "\"_eventName\":\"PurchasedFisrtPack\""));
        assertTrue(logged(from, "\"ContentID\":\"gold\""));
    }

    @Test
    public void eventsAndRolesAreTracked() throws Exception {
        play();
        int from = host.shown.size();
        // Neither a createRole scene nor an empty event name should log anything matching the two
        // texts below.
        call(() -> SDKUtils.sendUserInfo(params("scene", "createRole", "role_id", "7", "role_name", "Liu")));
        call(() -> SDKUtils.trackEvent(params("event", "")));
        assertFalse(logged(from, "QuickGameSDK"));
        assertFalse(logged(from, "Created app event"));

        // enterServer logs the role id, role name and the sec value as the server number.
        call(() -> SDKUtils.sendUserInfo(params("scene", "enterServer", "role_id", "7", "role_name", "Liu", "sec", "2", "level", "9")));
        assertTrue(logged(from, "tdTrackLogin 7 Liu server 2"));
        // One level_up is expected to produce both a custom event carrying its params and an
        // "Achieved Level" event with LevelNumber 12.
        call(() -> SDKUtils.trackEvent(params("event", "level_up", "value", "12")));
        assertTrue(logged(from, "tdTrackCustomEvent level_up {value=12}"));
        assertTrue(logged(from, "\"_eventName\":\"Achieved Level\""));
        assertTrue(logged(from, "\"LevelNumber\":\"12\""));

        from = host.shown.size();
        // reg_user reports email before a login and guest after one.
        call(() -> SDKUtils.trackEvent(params("event", "reg_user")));
        assertTrue(logged(from, "\"RegistrationMethod\":\"email\""));
        call(() -> SDKUtils.login(params()));
        call(() -> SDKUtils.trackEvent(params("event", "reg_user")));
        assertTrue(logged(from, "\"RegistrationMethod\":\"guest\""));

        from = host.shown.size();
        // Paying events need an amount: a2 has isPay but no amount and is not tracked, while a3,
        // without isPay, is tracked with 0.0 and an empty currency.
        call(() -> SDKUtils.trackAdjustEvent(params("token", "a1", "isPay", "1", "amount", "4.99", "currency", "EUR")));
        call(() -> SDKUtils.trackAdjustEvent(params("token", "a2", "isPay", "1")));
        call(() -> SDKUtils.trackAdjustEvent(params("token", "a3")));
        assertTrue(logged(from, "trackAdjustEvent a1 4.99 EUR"));
        assertFalse(logged(from, "trackAdjustEvent a2"));
        assertTrue(logged(from, "trackAdjustEvent a3 0.0 "));
    }

    @Test
    public void queriesAnswerFromTheDeviceAndTheSdk() throws Exception {
        play();
        JSONObject methods = new JSONObject(SDKUtils.getSupportedMethods(params()));
        // Exactly four methods, each marked "1".
        assertEquals(4, methods.length());
        for (String name : new String[] {"login", "logout", "showCustomService", "Adjust"}) {
            assertEquals("1", methods.getString(name));
        }
        // isMethodSupported is private and static, so it is called by reflection with a null
        // target.
        Method supported = SDKUtils.class.getDeclaredMethod("isMethodSupported", String.class);
        supported.setAccessible(true);
        assertEquals(true, supported.invoke(null, "login"));
        assertEquals(false, supported.invoke(null, "switchUser"));

        String deviceId = SDKUtils.getDeviceID();
        assertEquals(deviceId, new JSONObject(SDKUtils.getDeviceInfo()).getString("device_id"));
        // The developer id overrides both getDeviceID and getDeviceInfo; calling again without an
        // id restores the device's own.
        SDKUtils.setDevDeviceID(params("id", "X"));
        assertEquals("X", SDKUtils.getDeviceID());
        assertEquals("X", new JSONObject(SDKUtils.getDeviceInfo()).getString("device_id"));
        SDKUtils.setDevDeviceID(params());
        assertEquals(deviceId, SDKUtils.getDeviceID());

        int from = host.shown.size();
        call(() -> SDKUtils.openUserCenter(params()));
        // The "false" comes back at once, while the log lines only appear after the host settles.
        assertEquals("false", SDKUtils.showCustomService(params()));
        host.settle();
        assertTrue(logged(from, "enterUserCenter"));
        assertTrue(logged(from, "showFAQS"));

        assertEquals("{\"com.hm.sanguozj.and\":1}", SDKUtils.getRunTimePackageNames());
        assertEquals("ShanDianNA", SDKUtils.getClientPlatform(params()));
        assertEquals(Locale.getDefault().getLanguage(), SDKUtils.getLocaleLanguage());
        assertEquals(Locale.getDefault().getCountry(), SDKUtils.getLocaleCountry());
        assertTrue(SDKUtils.isMainProcess());
        assertEquals("shandianfive", SDKUtils.getTAG());
        SDKUtils.printNative("from lua");
        host.settle();
        assertTrue(logged(from, "[log NativeLog] from lua"));
        // Each of these bridge calls answers the fixed string "VOID".
        for (String placeholder : new String[] {SDKUtils.checkRealNameStatus(params()), SDKUtils.getSDKFriendList(params()),
                SDKUtils.getVerificationCode(params()), SDKUtils.invite(params()), SDKUtils.openForum(params()), SDKUtils.share(params())}) {
            assertEquals("VOID", placeholder);
        }
    }

    @Test
    public void urlsOpenByType() throws Exception {
        play();
        int from = host.shown.size();
        // Type 2 opens an external VIEW intent; type 3 with an empty URL only logs "url is empty",
        // so the log line directly follows the intent.
        call(() -> SDKUtils.loadUrl(params("url", "http://example.com/b", "type", "2")));
        call(() -> SDKUtils.loadUrl(params("url", "", "type", "3")));
        assertEquals(List.of("[intent] android.intent.action.VIEW http://example.com/b", "[log BasicSDK] url is empty"),
                shownSince(from).subList(0, 2));
        // Closes the screen opened by the previous URL before the next one opens.
        host.command("back");
        call(() -> SDKUtils.loadUrl(params("url", "http://example.com/c", "type", "3")));
        // Types 3 and 0 each open a different web view activity.
        assertTrue(shownSince(from).contains("[activity] MeldelixWebViewActivity: Close |"));
        host.command("back");
        call(() -> SDKUtils.loadUrl(params("url", "http://example.com/d", "type", "0")));
        assertTrue(shownSince(from).contains("[activity] MeldelixWebViewActivitySimple"));
    }

    @Test
    public void quitAsksFirst() throws Exception {
        play();
        SDKUtils.askQuitGame();
        host.settle();
        assertEquals("[dialog] Exit game | Do you want to quit the game? | <Exit> <Cancel>", host.shown.get(host.shown.size() - 1));
        // Cancel keeps the process alive, and the bridge still answers afterwards.
        host.command("press Cancel");
        host.settle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(List.of("callback 5 "), call(() -> SDKUtils.logout(params())));

        SDKUtils.askQuitGame();
        host.settle();
        host.command("press Exit");
        host.settle();
        // Exit kills the process, which ShadowProcess records, and AppActivity is no longer the
        // last thing shown.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNotEquals("[activity] AppActivity", host.shown.get(host.shown.size() - 1));
    }
}
