// Stand-in for the Google Mobile Ads SDK (not served): an ad request. There is no ad network
// here to read what it asks for, so the builder only keeps the calls' form.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest
{
    public static class Builder
    {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) { return this; }
        public Builder tagForChildDirectedTreatment(boolean childDirected) { return this; }
        public Builder addTestDevice(String deviceId) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
