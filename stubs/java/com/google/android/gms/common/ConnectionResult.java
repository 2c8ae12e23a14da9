// Stand-in for the Play services client (play-services-base is not usable here): a failed
// connection. Here every failure is SIGN_IN_REQUIRED (4), resolved by the sign-in screen.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Keeps no error code, unlike the real class, which also offers getErrorCode and hasResolution.
 */
public class ConnectionResult
{
    private final PendingIntent m_Resolution;

    public ConnectionResult(PendingIntent resolution)
    {
        m_Resolution = resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
    {
        activity.startIntentSenderForResult(m_Resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
