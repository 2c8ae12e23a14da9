/*
 * Wraps the in-app billing service for native code, passing API version 3 to every call. The
 * constructor registers with ActivityListener and binds to the store service. The connection
 * callbacks set m_Service and report availability through the native IAPStateChanged. Every query
 * or purchase call returns early or fails while m_Service is null, so callers should wait for
 * IAPStateChanged(true) or check IsOk. SynchronizeProducts sends m_ProductList for details and
 * passes the returned JSON strings to the ObjectCallback. BuyItem launches the purchase flow under
 * BUY_REQUEST, and the consume methods refetch owned purchases and consume them by token.
 */
package com.elvimex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPGoogle implements
    IActivityListener,
    AutoCloseable
{
    private static final String TAG = "ELVIMEX IAP";
    /**
     * On connect, m_Service is set before native code is notified, so a call to IsOk from the
     * notification already sees true; on disconnect, native code is notified first and the
     * reference is cleared afterwards.
     */
    ServiceConnection m_ServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            IAPGoogle.IAPStateChanged(false);
            m_Service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            m_Service = IInAppBillingService.Stub.asInterface(service);
            IAPGoogle.IAPStateChanged(true);
        }
    };
    /**
     * Request code that tags the purchase flow's result when it comes back to the activity.
     */
    public static final int BUY_REQUEST = 32769;

    private Activity m_Activity;
    /**
     * Null until onServiceConnected runs and again after a disconnect; IsOk and every service call
     * depend on it.
     */
    private IInAppBillingService m_Service;
    /**
     * Set once bindService has been requested, so onDestroy knows it has to unbind.
     */
    private boolean m_Bound;
    private String m_PackageName;
    private ArrayList<String> m_ProductList;
    private ObjectCallback m_SynchronizeCallback;

    /**
     * Last getPurchases response, shared by UpdatePurchaseData and UpdateOwnedPurchases, which
     * each read one list out of it.
     */
    private Bundle m_Purchases;
    private ArrayList<String> m_OwnedPurchaseList;
    private ArrayList<String> m_PurchaseDataList;

    public IAPGoogle(Activity activity)
    {
        m_Activity = activity;
        m_PackageName = m_Activity.getPackageName();

        ActivityListener.Instance.AddClient(this);
        // Binding is asynchronous, so m_Service is still null when the constructor returns.
        CheckServiceConnection();
    }

    @Override
    public void close()
    {
        // Instance may already be gone during shutdown, so removal is skipped rather than
        // dereferencing null.
        if(ActivityListener.Instance != null)
            ActivityListener.Instance.RemoveClient(this);
    }

    public void SetSynchronizeCallback( ObjectCallback callback ) { m_SynchronizeCallback = callback; }
    public boolean IsOk() { return m_Service != null; }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Binds only if no connection has come up yet; a non-null m_Service skips a second bind.
        CheckServiceConnection();
    }

    @Override
    public void onDestroy()
    {
        if (m_Bound)
        {
            m_Activity.unbindService(m_ServiceConn);
        }
    }

    public void onStart()
    {
    }

    public void onRestart()
    {
    }

    public void onResume()
    {
    }

    public void onPause()
    {
    }

    public void onStop()
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    private void CheckServiceConnection()
    {
        if (m_Activity != null && m_Service == null)
        {
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // The bind intent names the store package explicitly, because newer Android releases
            // reject implicit intents for bindService.
            serviceIntent.setPackage("com.android.vending");
            m_Activity.bindService(serviceIntent, m_ServiceConn, Context.BIND_AUTO_CREATE);
            m_Bound = true;
        }
    }

    public void SetProductList(ArrayList<String> list)
    {
        m_ProductList = list;
    }

    /**
     * Results arrive through m_SynchronizeCallback as an Object[] of JSON strings, one per product
     * found. Nothing is reported when the service is absent, the list is empty, or the response
     * code is non-zero.
     */
    public void SynchronizeProducts()
    {
        if (m_Service == null) return;
        if (m_ProductList == null || m_ProductList.size() == 0) return;

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", m_ProductList);

        try
        {
            // Queries the IDs as type inapp; a RESPONSE_CODE of 0 means success.
            Bundle skuDetails = m_Service.getSkuDetails(3, m_PackageName, "inapp", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");

            if (response == 0)
            {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                Log.i(TAG, "IAPs: " + responseList.toString());

                if (m_SynchronizeCallback != null)
                    m_SynchronizeCallback.Call(responseList.toArray());
            }
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, ex.getMessage());
        }
    }

    /**
     * Returns true once the purchase UI has been launched; the outcome of the purchase itself is
     * not known here.
     */
    public boolean BuyItem(String productId)
    {
        if (m_Service == null) return false;

        Bundle buyIntentBundle = null;
        try
        {
            // The last argument is the developer payload, sent as an empty string.
            buyIntentBundle = m_Service.getBuyIntent(3, m_PackageName, productId, "inapp", "");
        }
        catch(RemoteException e)
        {
            Log.e(TAG, e.getMessage());
        }
        if(buyIntentBundle == null) return false;

        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        if(pendingIntent == null)
        {
            Log.e(TAG,"Buy intent is null!");
            return false;
        }

        try
        {
            m_Activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                BUY_REQUEST, new Intent(), 0, 0, 0);
        }
        catch(IntentSender.SendIntentException e)
        {
            Log.e(TAG, e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Fetches owned inapp purchases from the start of the list (continuation token null) into
     * m_Purchases. Returns false on a remote failure or a non-zero response code.
     */
    private boolean UpdatePurchases()
    {
        if (m_Service == null) return false;

        try
        {
            m_Purchases = m_Service.getPurchases(3, m_PackageName, "inapp", null);
        }
        catch(RemoteException e)
        {
            Log.e(TAG,e.getMessage());
            return false;
        }

        int responce = m_Purchases.getInt("RESPONSE_CODE");
        if (responce != 0)
            return false;

        return true;
    }

    private boolean UpdatePurchaseData()
    {
        if( !UpdatePurchases() )
            return false;
        m_PurchaseDataList = m_Purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        return true;
    }

    private boolean UpdateOwnedPurchases()
    {
        if (!UpdatePurchases())
            return false;

        m_OwnedPurchaseList = m_Purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        return true;
    }

    /**
     * Returns the product IDs of the currently owned items, or null when the query fails.
     */
    public String[] GetOwnedItems()
    {
        if (!UpdateOwnedPurchases()) return null;
        return m_OwnedPurchaseList.toArray(new String[m_OwnedPurchaseList.size()]);
    }

    /**
     * Consumes every owned purchase. JSON that fails to parse is logged and skipped, and the
     * result of each consume is not checked, so true only means the purchase list was read.
     */
    public boolean ConsumeAllItems()
    {
        if (!UpdatePurchaseData())
            return false;

        for( String data : m_PurchaseDataList )
        {
            try
            {
                JSONObject json = new JSONObject(data);
                // Reads the token field and falls back to purchaseToken when token is absent; if
                // neither field exists, the empty string is passed on.
                String token = json.optString("token", json.optString("purchaseToken"));

                ConsumeItemByToken(token);
            }
            catch (JSONException e)
            {
                Log.e(TAG, e.getMessage());
            }
        }
        return true;
    }

    /**
     * Consumes only the first purchase whose productId matches. Returns true once the consume has
     * been requested, even if the consume itself fails.
     */
    public boolean ConsumeItem(String productId)
    {
        if (!UpdatePurchaseData())
            return false;

        for( String data : m_PurchaseDataList )
        {
            try
            {
                JSONObject json = new JSONObject(data);
                if (json.optString("productId").equals(productId))
                {
                    String token = json.optString("token", json.optString("purchaseToken"));
                    ConsumeItemByToken(token);
                    return true;
                }
            }
            catch (JSONException e)
            {
                Log.e(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Returns true only when consumePurchase answers 0; a remote failure is logged and reported as
     * false.
     */
    public boolean ConsumeItemByToken(String purchaseToken)
    {
        int responce = 0;
        try
        {
            responce = m_Service.consumePurchase(3, m_PackageName, purchaseToken);
        }
        catch(RemoteException e)
        {
            Log.e(TAG,e.getMessage());
            return false;
        }

        if (responce != 0)
            return false;
        return true;
    }

    private static native void IAPStateChanged(boolean state);
}
