// Stand-in for the Play APK Expansion downloader library (not served): a client's proxy of the
// download service, which sends its calls to the service's Messenger.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller
{
    public static final int MSG_CLIENT_UPDATED = 1;
    public static final int MSG_SET_DOWNLOAD_FLAGS = 2;

    public static IDownloaderService CreateProxy(final Messenger service)
    {
        // Only these two calls exist, while the library's proxy can also pause, continue and abort
        // a download and ask for its status.
        return new IDownloaderService()
        {
            @Override
            public void onClientUpdated(Messenger clientMessenger)
            {
                Message msg = Message.obtain(null, MSG_CLIENT_UPDATED);
                msg.replyTo = clientMessenger;
                Send(msg);
            }

            @Override
            public void setDownloadFlags(int flags)
            {
                Send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            private void Send(Message msg)
            {
                try { service.send(msg); }
                catch (RemoteException e) { e.printStackTrace(); }
            }
        };
    }
}
