/*
 * These Robolectric tests drive Gipe2Activity through Host.Start and cover four things: lifecycle
 * forwarding to ActivityListener clients, hiding the navigation bar again, the toast, key and
 * callback helpers, and connectivity broadcasts. Calls that reach the engine appear as log lines
 * under the Gipe2 tag, and ad events appear under Ads, and both are read back with Host.Logcat.
 * Each test builds its own activity and asserts only on log lines it can pick out by tag, prefix
 * or position.
 */
package com.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.elvimex.host.Host;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest
{
    @Test
    public void LifecycleReachesRegisteredClientsAndResultsReachEngineFirst() throws Exception
    {
        // A client that logs each call it gets, beside the engine's log.
        IActivityListener client = (IActivityListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { IActivityListener.class }, (proxy, method, args) -> Log.i("Client", method.getName()));
        // The client is added inside the engine step, so the onCreate that Host.Start sends
        // through ActivityListener.Instance afterwards already reaches it.
        ActivityController<Gipe2Activity> controller = Host.Start(activity ->
        {
            ActivityListener.Instance.AddClient(client);
            // This instance is closed right after construction. The last assertion expects no Ads
            // line at all, not even the start line that an open instance logs even with empty ids
            // (see AdMobGoogleTest.EmptyIdsTurnAdsOff).
            new AdMobGoogle(activity, "app", "", "interstitial", "").close();
        });
        // restart produces onRestart followed by onStart, but no onResume, which matches the
        // middle of the expected list.
        controller.pause().stop().restart();
        // The result is RESULT_OK (-1) with no data intent. The expected order puts the engine's
        // ActivityResultCPP line ahead of the client's onActivityResult.
        controller.get().onActivityResult(1, -1, null);
        controller.stop().destroy();
        // The expected list ends at onDestroy, so this late onStart must reach no client.
        ActivityListener.Instance.onStart();

        List<String> calls = ShadowLog.getLogs().stream().filter(log -> log.tag.equals("Client") || log.msg.startsWith("ActivityResultCPP"))
            .map(log -> log.msg).collect(Collectors.toList());
        // The first onStart and onResume come from Host.Start resuming the activity, and the last
        // onStop comes from the stop before destroy.
        assertEquals(List.of("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
            "ActivityResultCPP 1 -1", "onActivityResult", "onStop", "onDestroy"), calls);
        assertEquals(List.of(), Host.Logcat("Ads"));
    }

    @Test
    public void NavigationBarHiddenAgainOneSecondAfterSystemShowsIt() throws Exception
    {
        View decor = Host.Start(activity -> {}).get().getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        // Clearing every flag and reporting the change is how the system acts when it shows the
        // bars.
        decor.dispatchSystemUiVisibilityChanged(0);

        // At 999 ms the hide flag is still clear, and one more millisecond sets it, so the delay
        // is exactly 1000 ms.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Test
    public void EngineHelpers() throws Exception
    {
        Gipe2Activity activity = Host.Start(a -> {}).get();

        activity.ShowToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // This constructor makes an ACTION_MULTIPLE event with KEYCODE_UNKNOWN that carries the
        // text "ab". The activity keeps that text in the private static s_LastCharacters, which is
        // read here by reflection.
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        Field characters = Gipe2Activity.class.getDeclaredField("s_LastCharacters");
        characters.setAccessible(true);
        assertEquals("ab", characters.get(null));

        // The callbacks with id 0 are called between and after the non-zero ones, yet the last two
        // engine lines are those for 7 and 5. So a callback with id 0 reaches the engine with
        // nothing. Arrays are printed as "[a, b]".
        new ObjectCallback(7).Call(new Object[] { "a", "b" });
        new ObjectCallback(0).Call("zero");
        new VoidCallback(5).Call();
        new VoidCallback(0).Call();
        List<String> engine = Host.Logcat("Gipe2");
        assertEquals(List.of("NativeCallWithObject 7 [a, b]", "NativeCall 5"), engine.subList(engine.size() - 2, engine.size()));
    }

    @Test
    public void ConnectivityBroadcastWithExtrasReachesEngine() throws Exception
    {
        Host.Start(activity -> {});
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The first broadcast has no extras and the second carries EXTRA_NO_CONNECTIVITY. Exactly
        // one ConnectionChanged is expected, from the broadcast that has extras.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // Broadcasts are delivered on the main looper, so nothing reaches the receiver until the
        // looper is idled.
        ShadowLooper.idleMainLooper();

        assertEquals(1, Host.Logcat("Gipe2").stream().filter("ConnectionChanged"::equals).count());
    }
}
