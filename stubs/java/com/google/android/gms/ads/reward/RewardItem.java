// Stand-in for the Google Mobile Ads SDK (not served): what a rewarded video gives.
package com.google.android.gms.ads.reward;

/**
 * Empty, unlike the SDK's, which gives getType and getAmount.
 */
public interface RewardItem
{
}
