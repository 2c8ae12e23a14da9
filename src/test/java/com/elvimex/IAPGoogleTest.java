/*
 * These tests run IAPGoogle against Host's BillingService. Host.Build registers that service for
 * the Play Store billing bind intent, so IAPGoogle connects during Host.Start. Purchases are
 * injected with Host.Billing.Purchase and are consumed through IAPGoogle by product id or by
 * token. Engine callbacks and state changes are read from the Gipe2 log.
 */
package com.elvimex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elvimex.host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IAPGoogleTest
{
    private IAPGoogle m_IAP;

    private ActivityController<Gipe2Activity> Start() throws Exception
    {
        return Host.Start(activity -> m_IAP = new IAPGoogle(activity));
    }

    @Test
    public void BindsBillingServiceAndUnbindsOnDestroy() throws Exception
    {
        ActivityController<Gipe2Activity> controller = Start();
        // The engine hears IAPStateChanged true once the bind succeeds during the start.
        assertTrue(Host.Logcat("Gipe2").contains("IAPStateChanged true"));
        assertTrue(m_IAP.IsOk());

        controller.pause().stop().destroy();
        // m_ServiceConn is visible to the package. Destroying the activity must unbind exactly
        // that connection.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(m_IAP.m_ServiceConn));
    }

    @Test
    public void SynchronizeHandsProductDetailsToCallback() throws Exception
    {
        Start();
        m_IAP.SetSynchronizeCallback(new ObjectCallback(7));
        m_IAP.SetProductList(new ArrayList<>(List.of("coins", "gems")));
        m_IAP.SynchronizeProducts();
        m_IAP.SetProductList(new ArrayList<>());
        // The second call uses an empty list, yet only one callback line is expected, so an empty
        // product list produces no callback.
        m_IAP.SynchronizeProducts();

        List<String> calls = Host.Logcat("Gipe2").stream().filter(msg -> msg.startsWith("NativeCallWithObject 7 ")).toList();
        assertEquals(1, calls.size());
        // Each detail is the JSON that BillingService builds (productId and type), and the details
        // are passed in the order of the product list.
        assertTrue(calls.get(0), calls.get(0).matches("NativeCallWithObject 7 \\[\\{.*\"coins\".*\\}, \\{.*\"gems\".*\\}\\]"));
    }

    @Test
    public void BuyItemStartsStoreBuyScreenWhenConnected() throws Exception
    {
        Gipe2Activity activity = Start().get();
        // A second IAPGoogle, made after the start without the looper being idled, is expected to
        // refuse. m_IAP, which connected during Host.Start, accepts.
        assertFalse(new IAPGoogle(activity).BuyItem("coins"));

        assertTrue(m_IAP.BuyItem("coins"));
        assertEquals(IAPGoogle.BUY_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // The action is the one in BillingService's buy intent, which shows that the returned
        // PendingIntent was the one launched.
        assertEquals("com.android.vending.billing.PURCHASE", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void OwnedItemsAreConsumed() throws Exception
    {
        Start();
        assertArrayEquals(new String[0], m_IAP.GetOwnedItems());

        Host.Billing.Purchase("coins", "token-1");
        assertArrayEquals(new String[] { "coins" }, m_IAP.GetOwnedItems());
        // Consuming "coins" consumes token-1. Consuming it a second time fails because no purchase
        // remains under that product.
        assertTrue(m_IAP.ConsumeItem("coins"));
        assertArrayEquals(new String[0], m_IAP.GetOwnedItems());
        assertFalse(m_IAP.ConsumeItem("coins"));

        Host.Billing.Purchase("coins", "token-2");
        Host.Billing.Purchase("gems", "token-3");
        // Two purchases under different products are both consumed in one call.
        assertTrue(m_IAP.ConsumeAllItems());
        assertArrayEquals(new String[0], m_IAP.GetOwnedItems());
        // The billing service answers ITEM_NOT_OWNED for a token it never recorded, and IAPGoogle
        // reports that as false.
        assertFalse(m_IAP.ConsumeItemByToken("unknown"));
    }
}
