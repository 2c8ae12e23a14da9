// Stand-in for the Google Mobile Ads SDK (not served): its start, and the rewarded video.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds
{
    public static final String LOG_TAG = "Ads";

    public static void initialize(Context context, String appId)
    {
        Log.i(LOG_TAG, "started for " + appId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context)
    {
        // A new object each call, where the SDK hands out one shared instance.
        return new RewardedVideoAd();
    }
}
