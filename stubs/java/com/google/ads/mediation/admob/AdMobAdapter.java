// Stand-in for the Google Mobile Ads SDK's AdMob adapter (not served): its class names the
// network extras of an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter
{
}
