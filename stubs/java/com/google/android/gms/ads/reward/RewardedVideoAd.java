// Stand-in for the Google Mobile Ads SDK (not served): a rewarded video. No ad network: every load
// is answered at once with a blank video, which show() plays to its end and rewards.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd
{
    private RewardedVideoAdListener m_Listener;
    private String m_AdUnitId;
    private boolean m_Loaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { m_Listener = listener; }
    public boolean isLoaded() { return m_Loaded; }

    public void loadAd(String adUnitId, AdRequest request)
    {
        m_AdUnitId = adUnitId;
        m_Loaded = true;
        Log.i(MobileAds.LOG_TAG, "rewarded video " + m_AdUnitId + " loaded");
        // Runs inside loadAd, before it returns, while the real SDK reports the load later.
        m_Listener.onRewardedVideoAdLoaded();
    }

    public void show()
    {
        if (!m_Loaded) return;
        m_Loaded = false;
        Log.i(MobileAds.LOG_TAG, "rewarded video " + m_AdUnitId + " shown");
        m_Listener.onRewardedVideoAdOpened();
        m_Listener.onRewardedVideoStarted();
        m_Listener.onRewardedVideoCompleted();
        m_Listener.onRewarded(new RewardItem() {});
        m_Listener.onRewardedVideoAdClosed();
    }

    /**
     * Empty here; in the SDK these pause, resume and release the ad.
     */
    public void resume(Context context) {}
    public void pause(Context context) {}
    public void destroy(Context context) {}
}
