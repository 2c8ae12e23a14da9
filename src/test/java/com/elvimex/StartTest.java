/*
 * These tests check the effects of a plain Host.Start: the OBB check is the first engine log line,
 * the navigation bar is hidden, and INTERNET is the only permission requested.
 */
package com.elvimex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.elvimex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void StartLoadsEngineHidesNavigationBarAndAsksForInternet() throws Exception
    {
        Gipe2Activity activity = Host.Start(a -> {}).get();

        // Only the prefix is checked, because the rest of the CheckOBBExist line is not fixed
        // here.
        assertTrue(Host.Logcat("Gipe2").get(0).startsWith("CheckOBBExist "));
        assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertArrayEquals(new String[] { Manifest.permission.INTERNET }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
