// Stand-in for the Play Store's billing service, which this machine lacks. It answers as for an
// unpaid user: nothing is owned unless a test's own call records a purchase with Purchase().
package com.elvimex.host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BillingService extends IInAppBillingService.Stub
{
    private static final int ITEM_NOT_OWNED = 8;

    private final Context m_Context;
    private final Map<String, String> m_Purchases = new LinkedHashMap<>(); // token to product id

    public BillingService(Context context)
    {
        m_Context = context;
    }

    public void Purchase(String productId, String purchaseToken)
    {
        m_Purchases.put(purchaseToken, productId);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
    {
        ArrayList<String> details = new ArrayList<>();
        for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST"))
            details.add(new JSONObject(Map.of("productId", productId, "type", type)).toString());
        Bundle response = Response();
        response.putStringArrayList("DETAILS_LIST", details);
        return response;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
    {
        // The sku is ignored: every product gets the same purchase intent, whereas the Play
        // Store's intent is for the product asked for.
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
        Bundle response = Response();
        response.putParcelable("BUY_INTENT", PendingIntent.getActivity(m_Context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return response;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
    {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        for (Map.Entry<String, String> purchase : m_Purchases.entrySet())
        {
            items.add(purchase.getValue());
            data.add(new JSONObject(Map.of("productId", purchase.getValue(), "purchaseToken", purchase.getKey())).toString());
        }
        Bundle response = Response();
        response.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        // No INAPP_DATA_SIGNATURE_LIST is returned, unlike the Play Store, which signs each
        // purchase.
        response.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return response;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
    {
        return m_Purchases.remove(purchaseToken) != null ? 0 : ITEM_NOT_OWNED;
    }

    private static Bundle Response()
    {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 0);
        return response;
    }
}
