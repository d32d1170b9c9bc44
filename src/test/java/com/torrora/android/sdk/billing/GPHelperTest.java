/*
 * Drives the GPHelper singleton through setup, inventory queries, purchases and consumption, and
 * checks the exact order of BillingListener calls. recorder builds a dynamic proxy that writes
 * each call into the static events list and keeps the latest Purchase argument in last, so a
 * bought item can be consumed afterwards; GooglePlayConsumerTest reuses both. Each batch of checks
 * follows ShadowLooper.idleMainLooper(), which runs the work the calls left on the main looper.
 */
package com.torrora.android.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torrora.android.sdk.billing.util.BillingHelper;
import com.torrora.android.sdk.billing.util.Purchase;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GPHelperTest {
    /** Each call of the listener as "name args" (a Purchase as its goods id); the last Purchase is kept. */
    static List<String> events = new ArrayList<>();
    static Purchase last;

    static <T> T recorder(Class<T> type) {
        // Clearing here gives each new recorder an empty log, and also wipes what any earlier
        // recorder wrote.
        events.clear();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder event = new StringBuilder(method.getName());
            // A proxy gets null args for a method with no parameters, so onSetupSuccess is logged
            // as just its name.
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof Purchase) {
                    last = (Purchase) arg;
                    // A Purchase is logged by the productId in its purchase JSON, e.g.
                    // "onPurchaseSucceeded gp.gems".
                    arg = new JSONObject(last.getPurchaseData()).getString("productId");
                }
                event.append(' ').append(arg);
            }
            events.add(event.toString());
            // Null suits the void listener methods; a method with a primitive return type would
            // make the proxy throw.
            return null;
        }));
    }

    @Test
    public void queryPurchaseAndConsumeAnswerThroughTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GPHelper gp = GPHelper.getInstance();
        gp.setListener(recorder(BillingListener.class));
        gp.init(activity);
        gp.queryInventory("gp.gems");
        gp.launchPurchase(activity, "gp.gems", "order-1");
        ShadowLooper.idleMainLooper();
        assertEquals("onSetupSuccess", events.get(0));
        assertEquals("onNoInventory", events.get(1));
        assertTrue(events.get(2), events.get(2).startsWith("onPurchaseFailed Unpaid"));

        // Approves the following launch; without it, the launch above failed as Unpaid.
        BillingHelper.approveNextPurchase();
        gp.launchPurchase(activity, "gp.gems", "order-2");
        ShadowLooper.idleMainLooper();
        // Saved now because queryInventory's onInventoryFound also passes a Purchase, which would
        // overwrite last.
        Purchase bought = last;
        assertTrue(bought.getPurchaseData().contains("\"developerPayload\":\"order-2\""));
        gp.queryInventory("gp.gems");
        gp.consumeCurrent(bought);
        // The repeated consume is expected to fail with "Item not owned", and the last query to
        // find nothing.
        gp.consumeCurrent(bought);
        gp.queryInventory("gp.gems");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onPurchaseSucceeded gp.gems", "onInventoryFound gp.gems", "onCurrentConsumed",
                "onCurrentConsumeFailed Item not owned: gp.gems", "onNoInventory"), events.subList(3, 8));
    }
}
