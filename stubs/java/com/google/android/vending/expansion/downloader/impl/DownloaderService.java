// Stand-in for the Play APK Expansion downloader library's service (not served). It asks the Play
// licensing server which files to download; that server's stand-in always refuses, so the service
// ends in STATE_FAILED_UNLICENSED, tells its client, and downloads nothing.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service
{
    private static final String LOG_TAG = "Downloader";

    private Messenger m_Client = null;
    private int m_State = 0;

    private final Messenger m_Messenger = new Messenger(new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED)
            {
                m_Client = msg.replyTo;
                Log.i(LOG_TAG, "client registered");
                SendState();
            }
            else if (msg.what == DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS)
                Log.i(LOG_TAG, "download flags " + msg.arg1);
        }
    });

    public abstract String getPublicKey();
    public abstract byte[] getSALT();
    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Only the refusal path exists here; the library would go on to fetch the files that the
        // licensing server names.
        if (!CheckLicense(getPublicKey(), getSALT()))
        {
            Log.i(LOG_TAG, "licence refused");
            m_State = IDownloaderClient.STATE_FAILED_UNLICENSED;
            SendState();
        }
        return START_NOT_STICKY;
    }

    /** Stand-in for the Play licensing server: it always refuses. */
    private boolean CheckLicense(String publicKey, byte[] salt)
    {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return m_Messenger.getBinder();
    }

    private void SendState()
    {
        if (m_Client == null || m_State == 0) return;
        try { m_Client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_DOWNLOAD_STATE_CHANGED, m_State, 0)); }
        catch (RemoteException e) { Log.e(LOG_TAG, "client gone", e); }
    }
}
