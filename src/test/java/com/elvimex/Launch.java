/*
 * The run makes no assertions. Each Step prints its name, runs the step and idles the main looper,
 * then prints only what changed since the previous step: a higher toast count, a new permission
 * request or a new intent-sender request. A new request is detected by comparing object identity
 * with Robolectric's last-request values. Unlike Host.Start, the engine step here is a Step of its
 * own, and the started services run before start.
 */
package com.elvimex;

import static org.robolectric.Shadows.shadowOf;

import com.elvimex.google.GoogleManager;
import com.elvimex.host.Host;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (mvn -q test -Dtest=Launch): Android starts Gipe2Activity from the manifest, the engine
 * makes its clients on it, and it runs through its lifecycle. The log, the toasts and the
 * activities started for result are printed as they come.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    private ShadowActivity m_Shadow;
    /**
     * These fields hold the last values seen. They start at zero and null, so the first toast or
     * request made is printed.
     */
    private int m_Toasts = 0;
    private ShadowActivity.PermissionsRequest m_Permissions = null;
    private ShadowActivity.IntentSenderRequest m_Sender = null;

    @Test
    public void Run() throws Exception
    {
        // Robolectric's log is sent to standard output as each line is written, which interleaves
        // it with the step headers.
        ShadowLog.stream = System.out;
        ActivityController<Gipe2Activity> controller = Host.Build();
        Gipe2Activity activity = controller.get();
        m_Shadow = shadowOf(activity);
        Step("create", controller::create);
        Step("engine makes its clients", () ->
        {
            new GoogleManager(activity);
            new IAPGoogle(activity);
            // All three ids are non-empty, so every ad kind is active in this run.
            new AdMobGoogle(activity, "example-app", "example-banner", "example-interstitial", "example-rewarded");
            // Sends onCreate to the clients just made, as Host.Start does after its engine step.
            ActivityListener.Instance.onCreate(null);
        });
        // Runs the services started so far, such as the expansion-file download service started at
        // create, so that the app's bindings to them succeed.
        Host.RunStartedServices();
        Step("start", controller::start);
        Step("resume", controller::resume);
        Step("pause", controller::pause);
        Step("stop", controller::stop);
        Step("destroy", controller::destroy);
    }

    private void Step(String name, Runnable step)
    {
        System.out.println("== " + name);
        step.run();
        ShadowLooper.idleMainLooper();
        // Only the latest toast's text is printed, so when two toasts appear in one step just the
        // second is shown, although the count covers both.
        if (ShadowToast.shownToastCount() > m_Toasts)
        {
            m_Toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Reference comparison: a different request object counts as new, even if it holds the
        // same permissions.
        if (m_Shadow.getLastRequestedPermission() != m_Permissions)
        {
            m_Permissions = m_Shadow.getLastRequestedPermission();
            System.out.println("started for result " + m_Permissions.requestCode + ": permissions "
                + Arrays.toString(m_Permissions.requestedPermissions));
        }
        if (m_Shadow.getLastIntentSenderRequest() != m_Sender)
        {
            m_Sender = m_Shadow.getLastIntentSenderRequest();
            // getNextStartedActivity takes the next entry off the started-activity queue, which
            // here is the activity started for this sender request.
            System.out.println("started for result " + m_Sender.requestCode + ": "
                + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }
}
