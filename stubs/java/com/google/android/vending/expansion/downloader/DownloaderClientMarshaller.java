// Stand-in for the Play APK Expansion downloader library (not served): starts the download service
// and connects a client to it; the service's state reaches the client through the stub's Messenger.
package com.google.android.vending.expansion.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller
{
    public static final int MSG_DOWNLOAD_STATE_CHANGED = 1;

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    /**
     * Nothing is ever downloaded here, so which files to fetch is always unknown: the service is
     * started to ask the licensing server.
     */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
    {
        // notificationClient is dropped, while the library hands it to the service for its
        // notification.
        context.startService(new Intent(context, serviceClass));
        return LVL_CHECK_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass)
    {
        return new IStub()
        {
            private final Messenger m_Messenger = new Messenger(new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // Only state changes pass through; progress messages never reach
                    // onDownloadProgress, unlike the library.
                    if (msg.what == MSG_DOWNLOAD_STATE_CHANGED)
                        client.onDownloadStateChanged(msg.arg1);
                }
            });

            private final ServiceConnection m_Connection = new ServiceConnection()
            {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service)
                {
                    client.onServiceConnected(new Messenger(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {}
            };

            @Override
            public Messenger getMessenger() { return m_Messenger; }

            @Override
            public void connect(Context c)
            {
                c.bindService(new Intent(c, serviceClass), m_Connection, Context.BIND_AUTO_CREATE);
            }

            @Override
            public void disconnect(Context c)
            {
                // Unbinds without the library's check that a bind was made, so calling it before
                // connect makes Android throw.
                c.unbindService(m_Connection);
            }
        };
    }
}
