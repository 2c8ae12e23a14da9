// Stand-in for the Google Mobile Ads SDK (not served): the events of a banner or interstitial ad.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
}
