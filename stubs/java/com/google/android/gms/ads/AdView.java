// Stand-in for the Google Mobile Ads SDK (not served): a banner view. No ad network: every load is
// answered at once with a blank ad, and a click on it opens the ad outside the app.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View
{
    private AdSize m_AdSize;
    private String m_AdUnitId;
    private AdListener m_Listener = new AdListener() {};
    private boolean m_Loaded = false;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize size) { m_AdSize = size; }
    public AdSize getAdSize() { return m_AdSize; }
    public void setAdUnitId(String adUnitId) { m_AdUnitId = adUnitId; }
    public void setAdListener(AdListener listener) { m_Listener = listener; }

    public void loadAd(AdRequest request)
    {
        m_Loaded = true;
        Log.i(MobileAds.LOG_TAG, "banner " + m_AdUnitId + " loaded");
        m_Listener.onAdLoaded();
    }

    @Override
    public boolean performClick()
    {
        super.performClick();
        if (m_Loaded)
        {
            m_Listener.onAdOpened();
            m_Listener.onAdLeftApplication();
        }
        return true;
    }

    /**
     * These are empty here, whereas the SDK's view pauses, resumes and frees its ad.
     */
    public void resume() {}
    public void pause() {}
    public void destroy() {}
}
