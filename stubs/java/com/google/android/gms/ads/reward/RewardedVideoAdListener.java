// Stand-in for the Google Mobile Ads SDK (not served): the events of a rewarded video.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener
{
    void onRewarded(RewardItem reward);
    void onRewardedVideoAdFailedToLoad(int errorCode);
    void onRewardedVideoAdClosed();
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdLeftApplication();
    void onRewardedVideoStarted();
    void onRewardedVideoCompleted();
}
