/*
 * Tests the Meldelix core against TestGame: BasicSDK device services, the splash logo,
 * ServerRequest against the simulator login endpoint, the busy dialog when the server can't be
 * reached, and a charge through SimulatorComponent. Results from recorder and from
 * TestGame.callBacker go into the shared results list as strings. Requests run asynchronously, so
 * most checks poll with waitUntil.
 */
package com.meldelix.core;

import static com.meldelix.core.TestGame.results;
import static com.meldelix.core.TestGame.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelix.android.R;
import com.meldelix.basic.core.BasicSDK;
import com.meldelix.components.SimulatorComponent;
import com.meldelix.response.ApiResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeldelixTest {

    /**
     * Simulator login endpoint: given AccountId it answers with account_id sim_ plus that id, and
     * without it with an error.
     */
    static final String LOGIN_URL = "http://sdk-sandbox.example/v1/api/user/Simulator/login";

    Activity activity;

    /**
     * Turns each init outcome into a string in the shared results list: success with the account
     * id, error with the description, and fail with nothing more.
     */
    final MeldelixInitCallback recorder = new MeldelixInitCallback() {
        public void onInitSuccess(ApiResponse response) {
            results.add("success " + response.getData().optString("account_id"));
        }

        public void onInitError(ApiResponse response) {
            results.add("error " + response.getDescription());
        }

        public void onInitFail() {
            results.add("fail");
        }
    };

    @Before
    public void setUp() {
        activity = TestGame.start();
    }

    @Test
    public void basicSdkServesTheDeviceAfterInit() throws Exception {
        BasicSDK sdk = BasicSDK.getInstance();
        // Device info is JSON, and its device_id comes from the TestGame setup.
        JSONObject info = new JSONObject(sdk.getDeviceInfo());
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals("test-device", info.getString("device_id"));
        assertTrue(info.has("network") && info.has("os_version") && info.has("total_memory"));
        // 1 while an active network exists, 0 after the shadow clears it.
        assertEquals("1", sdk.getNetworkStatus());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("0", sdk.getNetworkStatus());

        // Level 50 of scale 100 gives 0.5 once the main looper delivers the broadcast.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.5f, sdk.getBatteryPercent(), 0f);

        // The app store and the shared store are separate, so the same key holds two values.
        sdk.saveDataInDevice("k", "app");
        sdk.saveDataInDevice("k", "shared", true);
        assertEquals("app", sdk.getDataFromDevice("k"));
        assertEquals("shared", sdk.getDataFromDevice("k", true));
        // A missing key and an empty key both read as the empty string.
        assertEquals("", sdk.getDataFromDevice("other"));
        assertEquals("", sdk.getDataFromDevice(""));
    }

    @Test
    public void splashShowsTheLogoThenGoes() {
        // TestGame.start leaves the splash as the latest dialog, with the logo as the content's
        // first child.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        ImageView logo = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.mst_splash_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // Advancing the main looper by LOGO_TIME milliseconds dismisses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MeldelixSplash.LOGO_TIME));
        assertFalse(splash.isShowing());
    }

    @Test
    public void serverRequestIsSignedAndAnswered() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AccountId", "zoe");
        // ServerRequest writes its common fields into the caller's map, so the test reads them
        // back from params.
        new ServerRequest(LOGIN_URL, params, recorder, true).start();
        waitUntil(() -> results.size() == 1 && waitDialogGone());
        assertEquals("success sim_zoe", results.get(0));
        assertEquals("10086", params.get("app_id"));
        assertEquals("test-device", params.get("device_id"));
        // device is the Base64 of the device info JSON; flag 0 is Base64.DEFAULT.
        assertEquals(BasicSDK.getInstance().getDeviceInfo(), new String(Base64.decode(params.get("device"), 0)));
        assertEquals("1.10.1", params.get("version"));
        assertEquals(Meldelix.getInstance().mstPackage.getVersionCode() + "", params.get("client_version"));

        // Without AccountId, the server's description comes back through onInitError and also as a
        // toast.
        new ServerRequest(LOGIN_URL, new HashMap<String, String>(), recorder, true).start();
        waitUntil(() -> results.size() == 2);
        assertEquals("error AccountId is missing", results.get(1));
        waitUntil(() -> "AccountId is missing".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The wait dialog was shown and is gone again. */
    static boolean waitDialogGone() {
        // Looks only at the first ProgressDialog shown and returns false until one has been shown,
        // so a poll can't pass before the wait dialog has appeared.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return !dialog.isShowing();
            }
        }
        return false;
    }

    @Test
    public void serverThatDoesNotAnswerGivesTheBusyDialog() {
        // Nothing answers at port 1 on loopback here, so the request ends in onInitFail and a busy
        // AlertDialog.
        new ServerRequest("http://127.0.0.1:1/", new HashMap<String, String>(), recorder, true).start();
        waitUntil(() -> results.size() == 1 && waitDialogGone());
        assertEquals(List.of("fail"), results);
        AlertDialog busy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(busy.isShowing());

        // The negative button retries: a second fail result and a new busy dialog follow.
        busy.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> results.size() == 2 && ShadowAlertDialog.getLatestAlertDialog() != busy
                && waitDialogGone());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(busy, again);
        // The positive button on the new dialog finishes the activity and kills the process.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void chargeGetsTheBillAndPays() throws Exception {
        List<HashMap<String, String>> tracked = new ArrayList<HashMap<String, String>>();
        // The ad-stat component records each order it is given and then throws, so the test sees
        // how often it is called and that charging carries on past the exception.
        Meldelix.getInstance().mstAdstatComp = new BaseComp() {
            public void trackGetOrder(HashMap<String, String> order) {
                tracked.add(order);
                throw new IllegalStateException("ad stat is down"); // the order is not sent again
            }
        };
        SimulatorComponent comp = new SimulatorComponent();
        comp.init(TestGame.callBacker);
        // Waits for init's result before charging.
        waitUntil(() -> results.size() == 1);

        HashMap<String, String> order = new HashMap<String, String>();
        order.put("product_price", "6");
        order.put("product_num", "2");
        // Price 6 times number 2 gives cash 12, also sent as amount 12 in channel_data; the order
        // goes to ad stat once, and the result is code 8 with the new bill_id.
        comp.charge(order);
        waitUntil(() -> results.size() == 2 && ShadowToast.showedToast("通知成功"));
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertEquals("12", order.get("cash"));
        assertEquals(12, new JSONObject(order.get("channel_data")).getInt("amount"));
        assertEquals(List.of(order), tracked);
        assertEquals("8 {\"bill_id\":\"" + order.get("bill_id") + "\"}", results.get(1));

        HashMap<String, String> paid = new HashMap<String, String>();
        paid.put("product_price", "6");
        paid.put("product_num", "1");
        paid.put("bill_type", "3");
        // bill_type 3 pays without computing cash and without a second ad-stat call, and still
        // reports code 8 with a bill id.
        comp.charge(paid);
        waitUntil(() -> results.size() == 3);
        assertTrue(results.get(2).startsWith("8 {\"bill_id\":"));
        assertEquals(null, paid.get("cash"));
        assertEquals(1, tracked.size());
    }
}
