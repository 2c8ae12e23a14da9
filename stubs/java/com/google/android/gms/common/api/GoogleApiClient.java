// Stand-in for the Play services client (play-services-base and -games are not usable here). There
// is no sign-in service: every connect() fails with SIGN_IN_REQUIRED, whose resolution is the Play
// Games sign-in screen, so it never connects.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder
    {
        private final Context m_Context;
        private OnConnectionFailedListener m_FailedListener;

        public Builder(Context context) { m_Context = context; }

        /** Never called back here: no connection is made. */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) { return this; }
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { m_FailedListener = listener; return this; }
        /**
         * The API and scope are dropped, while the real builder keeps them for the connection.
         */
        public Builder addApi(Object api) { return this; }
        public Builder addScope(Object scope) { return this; }
        public GoogleApiClient build() { return new GoogleApiClient(m_Context, m_FailedListener); }
    }

    private final Context m_Context;
    private final OnConnectionFailedListener m_FailedListener;

    private GoogleApiClient(Context context, OnConnectionFailedListener failedListener)
    {
        m_Context = context;
        m_FailedListener = failedListener;
    }

    public void connect()
    {
        Intent signIn = new Intent("com.google.android.gms.games.SIGN_IN").setPackage("com.google.android.gms");
        PendingIntent resolution = PendingIntent.getActivity(m_Context, 0, signIn, PendingIntent.FLAG_IMMUTABLE);
        // The failure is reported inside connect(), before it returns; the real client reports it
        // later through its callback.
        m_FailedListener.onConnectionFailed(new ConnectionResult(resolution));
    }

    /**
     * Empty, since nothing is ever connected.
     */
    public void disconnect() {}
}
