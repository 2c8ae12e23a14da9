// What Android does around the start on a device, which Robolectric lacks: external storage holds
// the expansion files, the Play Store's billing service is there to bind, and a service that was
// started runs and can be bound. It serves Launch
// and the tests alike.
package com.elvimex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.elvimex.ActivityListener;
import com.elvimex.Gipe2Activity;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class Host
{
    public static BillingService Billing;

    /** Gipe2Activity as Android builds it from the manifest's launcher intent, with the billing service there. */
    public static ActivityController<Gipe2Activity> Build()
    {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("storage");
        Billing = new BillingService(app);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "InAppBillingService"), Billing);
        return Robolectric.buildActivity(Gipe2Activity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Runs each service of the app that was started, and lets the app bind to it. */
    public static void RunStartedServices() throws ClassNotFoundException
    {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
        {
            if (intent.getComponent() == null) continue; // Robolectric lists bound services here too
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Every service gets start id 1, while Android numbers successive starts with rising
            // ids.
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
    }

    /** The messages logged with tag, as logcat shows them. */
    public static List<String> Logcat(String tag)
    {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Creates Gipe2Activity; as the engine does, makes its clients on it and hands them onCreate; then starts and resumes it. */
    public static ActivityController<Gipe2Activity> Start(Consumer<Gipe2Activity> engine) throws ClassNotFoundException
    {
        ActivityController<Gipe2Activity> controller = Build().create();
        engine.accept(controller.get());
        ActivityListener.Instance.onCreate(null);
        RunStartedServices();
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
