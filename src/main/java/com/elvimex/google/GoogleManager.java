/*
 * Manages a Play Games connection tied to the activity lifecycle, connecting in onStart and
 * disconnecting in onStop. A failed connection starts the sign-in resolution once automatically,
 * or again after a sign-in click. The flags keep a second resolution from being launched while one
 * is showing. The resolution result returns under RC_SIGN_IN to onActivityResult, which clears the
 * flags and reconnects on success.
 */
package com.elvimex.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.elvimex.ActivityListener;
import com.elvimex.IActivityListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GoogleManager implements IActivityListener, AutoCloseable,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener
{
    public static String LOG_TAG = "ELVIMEX Google Manager";

    private static int RC_SIGN_IN = 9001;

    private Activity m_Activity = null;
    private GoogleApiClient m_GoogleApiClient = null;

    /**
     * True while a sign-in resolution screen is outstanding; cleared when its result arrives or
     * when launching it fails.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Lets the first failure start sign-in without a click. It is cleared after that, so later
     * failures do nothing unless mSignInClicked is set.
     */
    private boolean mAutoStartSignInflow = true;
    private boolean mSignInClicked = false;

    public GoogleManager(Activity activity)
    {
        m_Activity = activity;

        ActivityListener.Instance.AddClient(this);
        m_GoogleApiClient = new GoogleApiClient.Builder(m_Activity)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Games.API).addScope(Games.SCOPE_GAMES)
            .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        if( mResolvingConnectionFailure )
            return;

        if( mSignInClicked || mAutoStartSignInflow )
        {
            mAutoStartSignInflow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            try
            {
                result.startResolutionForResult(m_Activity, RC_SIGN_IN);
            }
            catch( IntentSender.SendIntentException e )
            {
                Log.e(LOG_TAG, "Failed to start the sign-in", e);
                mResolvingConnectionFailure = false;
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {

    }

    @Override
    public void onConnectionSuspended(int i)
    {
        // Asks the client to reconnect right away after a suspension.
        m_GoogleApiClient.connect();
    }

    @Override
    public void close()
    {
        if(ActivityListener.Instance != null)
            ActivityListener.Instance.RemoveClient(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onStart()
    {
        m_GoogleApiClient.connect();
    }

    @Override
    public void onRestart()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onStop()
    {
        m_GoogleApiClient.disconnect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if( requestCode == RC_SIGN_IN )
        {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;

            if( resultCode == Activity.RESULT_OK )
            {
                // Only a successful sign-in triggers a reconnect; a cancel or failure leaves the
                // client disconnected until the next onStart.
                m_GoogleApiClient.connect();
            }
        }
    }
}
