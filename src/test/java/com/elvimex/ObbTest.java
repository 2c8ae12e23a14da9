/*
 * These tests cover the expansion (OBB) file check at creation. With no main file in the OBB
 * directory, the activity starts the download service and tells the engine it is waiting. With the
 * file present, it does neither. The Downloader tag records how the service run by Host.Start
 * answers.
 */
package com.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elvimex.host.Host;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ObbTest
{
    private final Application m_App = RuntimeEnvironment.getApplication();

    @Test
    public void MissingFileStartsDownloadWhoseRefusedLicenceFailsAndCompletionStopsWaiting() throws Exception
    {
        ActivityController<Gipe2Activity> controller = Host.Start(activity -> {});

        assertTrue(Host.Logcat("Gipe2").contains("WaitingOBB true"));
        // Trace: the licence check is refused, the client registers with the service, and the
        // download flags are reported as 1.
        assertEquals(List.of("licence refused", "client registered", "download flags 1"), Host.Logcat("Downloader"));
        // A refused licence ends in this failure toast for the user.
        assertEquals("Downloading required data failed!", ShadowToast.getTextOfLatestToast());
        controller.pause().stop();
        // Stopping the activity unbinds its one connection to the downloader service.
        assertEquals(1, shadowOf(m_App).getUnboundServiceConnections().size());

        controller.get().onDownloadStateChanged(IDownloaderClient.STATE_CONNECTING);
        // STATE_CONNECTING shows no new toast, so the count stays at the single failure toast.
        assertEquals(1, ShadowToast.shownToastCount());
        controller.get().onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        // Only a completed download tells the engine to stop waiting.
        assertTrue(Host.Logcat("Gipe2").contains("WaitingOBB false"));
    }

    @Test
    public void PresentFileStartsNoDownload() throws Exception
    {
        ActivityController<Gipe2Activity> controller = Host.Build();
        // The name follows the expansion file pattern main.<versionCode>.<packageName>.obb. It is
        // created after Build but before create, so the check at creation finds it.
        assertTrue(new File(m_App.getObbDir(), "main.1.com.elvimex.obb").createNewFile());
        controller.create();

        assertNull(shadowOf(m_App).getNextStartedService());
        // When the file exists, no service is started and the engine is never told to wait.
        assertFalse(Host.Logcat("Gipe2").contains("WaitingOBB true"));
    }

    @Test
    public void AlarmStartsDownloadServiceAgain()
    {
        // An explicit intent reaches the receiver without an activity being created first.
        m_App.sendBroadcast(new Intent(m_App, OBBAlarmReceiver.class));
        ShadowLooper.idleMainLooper();

        assertEquals(OBBDownloaderService.class.getName(), shadowOf(m_App).getNextStartedService().getComponent().getClassName());
    }
}
