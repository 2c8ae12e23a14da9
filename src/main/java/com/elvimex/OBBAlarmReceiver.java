/*
 * The receiver does no work of its own. The downloader library's marshaller uses the context and
 * intent to decide whether to start OBBDownloaderService, and ObbTest shows one broadcast leading
 * to that service being started.
 */
package com.elvimex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * The download service's alarm: when it fires, the expansion-file download service is started
 * again if a download is still required.
 */
public class OBBAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, OBBDownloaderService.class);
    }
}
