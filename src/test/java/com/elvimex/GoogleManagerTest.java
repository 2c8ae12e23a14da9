/*
 * These tests check that GoogleManager, made during Host.Start, starts the Play Games sign-in for
 * result after its connection fails, and that it does so only once. They also check that a manager
 * closed at once starts nothing.
 */
package com.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.elvimex.google.GoogleManager;
import com.elvimex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleManagerTest
{
    @Test
    public void FailedConnectionStartsSignInOnce() throws Exception
    {
        ActivityController<Gipe2Activity> controller = Host.Start(GoogleManager::new);
        ShadowActivity.IntentSenderRequest signIn = shadowOf(controller.get()).getLastIntentSenderRequest();
        // The sign-in is started through an IntentSender with request code 9001.
        assertEquals(9001, signIn.requestCode);
        assertEquals("com.google.android.gms.games.SIGN_IN", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        controller.pause().stop().restart();
        // assertSame means the very same request object is still the last one, so pause, stop and
        // restart started no second sign-in.
        assertSame(signIn, shadowOf(controller.get()).getLastIntentSenderRequest());
    }

    @Test
    public void ClosedManagerStartsNothing() throws Exception
    {
        ActivityController<Gipe2Activity> controller = Host.Start(activity -> new GoogleManager(activity).close());

        // Closing the manager inside the engine step, before start and resume, leaves no
        // intent-sender request at all.
        assertNull(shadowOf(controller.get()).getLastIntentSenderRequest());
    }
}
