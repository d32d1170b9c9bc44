/*
 * Checks that paying through QuickGameManager first consumes a purchase left over from before and
 * then launches the ordered one, with both outcomes reported to a QGPaymentCallback. The test
 * binds a QuickGameSdkService instance to the application, plants an unconsumed "gpc.pack"
 * purchase directly with BillingHelper, and pays twice through pay(). It ends on
 * GooglePlayConsumer's stored list of goods ids and on release(), which must drop the PAY_ORDER
 * receiver and leave an unbound service connection. The events log and recorder are shared with
 * GPHelperTest.
 */
package com.torrora.android.sdk.billing;

import static com.torrora.android.sdk.billing.GPHelperTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.billing.util.BillingHelper;
import com.torrora.android.sdk.service.QuickGameSdkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayConsumerTest {
    Application app = RuntimeEnvironment.getApplication();

    /** Pays through the SDK stand-in, then runs the payment service that pay started (the last started
     *  service: Robolectric lists bindService intents there too), as Android would. */
    private void pay(Activity activity, String cpOrderId, String goodsId, QuickGameManager.QGPaymentCallback callback) {
        QGOrderInfo order = new QGOrderInfo();
        order.setProductOrderId(cpOrderId);
        order.setGoodsId(goodsId);
        order.setExtrasParams("ext-" + cpOrderId);
        QuickGameManager.getInstance().pay(activity, order, new QGRoleInfo(), callback);
        // Runs the work pay posted before the started services are inspected.
        ShadowLooper.idleMainLooper();
        Intent request = null;
        // Each call takes one intent off Robolectric's list, so draining it keeps the last one and
        // leaves the list empty for the next pay.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            request = next;
        }
        // Runs the payment request as a fresh service instance that gets one start command.
        Robolectric.buildService(QuickGameSdkService.class, request).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void payConsumesTheLeftoverThenLaunchesTheOrderedPurchase() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickGameSdkService service = Robolectric.buildService(QuickGameSdkService.class).create().get();
        // Maps the service's ComponentName to its binder, so a bindService call from the SDK
        // connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QuickGameSdkService.class), service.onBind(null));
        BillingHelper.approveNextPurchase();
        // Buys gpc.pack outside the SDK with payload "old" and a callback that ignores the result,
        // leaving an owned, unconsumed item for pay to find.
        new BillingHelper(app, "").launchPurchaseFlow(activity, "gpc.pack", 10001, (result, purchase) -> { }, "old");
        QuickGameManager.QGPaymentCallback callback = GPHelperTest.recorder(QuickGameManager.QGPaymentCallback.class);

        pay(activity, "cp-1", "gpc.pack", callback);
        // The leftover is reported first, as a success carrying its goods id twice and an empty
        // last argument; the new order, not approved, then fails as Unpaid.
        assertEquals("onPaySuccess gpc.pack gpc.pack ", events.get(0));
        assertTrue(events.get(1), events.get(1).matches("onPayFailed cp-1 QG\\d+-\\d+ Unpaid: .*gpc.pack"));

        BillingHelper.approveNextPurchase();
        pay(activity, "cp-2", "gpc.pack", callback);
        assertTrue(events.get(2), events.get(2).matches("onPaySuccess cp-2 QG\\d+-\\d+ ext-cp-2"));
        // Exactly three events: the second pay found no leftover left to consume.
        assertEquals(3, events.size());

        GooglePlayConsumer consumer = GooglePlayConsumer.getInstance(activity);
        // Ids are stored comma-terminated and appended, so the list ends "…gpc.pack,gpc.gold,".
        consumer.saveGoodsId("gpc.gold,");
        // the file belongs to the first activity the consumer was given, for the whole process
        assertTrue(consumer.readGoodsIds().endsWith("gpc.pack,gpc.gold,"));
        assertFalse(consumer.isNewGoodsId("gpc.gold"));
        assertTrue(consumer.isNewGoodsId("gpc.silver"));

        Intent payOrder = new Intent("com.torrora.android.sdk.PAY_ORDER");
        // Exactly one receiver for PAY_ORDER is expected while the consumer is live.
        assertEquals(1, shadowOf(app).getReceiversForIntent(payOrder).size());
        consumer.release();
        assertTrue(shadowOf(app).getReceiversForIntent(payOrder).isEmpty());
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }
}
