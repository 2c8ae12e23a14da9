// Stand-in for the Google Mobile Ads SDK (not served): a full-screen ad. No ad network: every load
// is answered at once with a blank ad, which show() opens and closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd
{
    private String m_AdUnitId;
    private AdListener m_Listener = new AdListener() {};
    private boolean m_Loaded = false;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) { m_AdUnitId = adUnitId; }
    public void setAdListener(AdListener listener) { m_Listener = listener; }
    public boolean isLoaded() { return m_Loaded; }

    /**
     * The listener runs inside loadAd, before it returns, and the request is ignored; the real SDK
     * answers later.
     */
    public void loadAd(AdRequest request)
    {
        m_Loaded = true;
        Log.i(MobileAds.LOG_TAG, "interstitial " + m_AdUnitId + " loaded");
        m_Listener.onAdLoaded();
    }

    public void show()
    {
        if (!m_Loaded) return;
        m_Loaded = false;
        Log.i(MobileAds.LOG_TAG, "interstitial " + m_AdUnitId + " shown");
        m_Listener.onAdOpened();
        m_Listener.onAdClosed();
    }
}
