// Stand-in for the Play services client (play-services-base is not usable here): why a connection
// failed, and the screen that resolves it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult
{
    public static final int SIGN_IN_REQUIRED = 4;

    private final int m_ErrorCode;
    private final PendingIntent m_Resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution)
    {
        m_ErrorCode = errorCode;
        m_Resolution = resolution;
    }

    public int getErrorCode() { return m_ErrorCode; }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
    {
        activity.startIntentSenderForResult(m_Resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
