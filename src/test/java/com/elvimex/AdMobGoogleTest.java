/*
 * These tests drive AdMobGoogle on top of the stubbed ads SDK, which loads every ad at once and
 * logs loads and shows under the Ads tag. Popup finds the banner by looking for an
 * application-panel window, so a null result means no banner is on screen. Stamp writes the
 * banner_time and interstetial_time preferences directly, to test the rule that an ad hidden on a
 * given calendar day stays hidden only on that day. Every test calls Start first, which creates
 * m_Ads inside Host.Start's engine step before the activity is started and resumed.
 */
package com.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.elvimex.host.Host;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdMobGoogleTest
{
    private AdMobGoogle m_Ads;

    private void Start(String bannerId, String interstitialId, String rewardedId) throws Exception
    {
        // The ids are passed straight through, and an empty id turns that kind of ad off, as
        // EmptyIdsTurnAdsOff shows.
        Host.Start(activity -> m_Ads = new AdMobGoogle(activity, "app", bannerId, interstitialId, rewardedId));
    }

    /** The layout of the banner's popup window, or null when none is shown. */
    private static WindowManager.LayoutParams Popup()
    {
        // Showing and dismissing the popup are posted to the main looper, so the looper is idled
        // before the window list is read.
        ShadowLooper.idleMainLooper();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews())
        {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            // TYPE_APPLICATION_PANEL is the default window type of a PopupWindow, so it tells the
            // banner apart from the activity's own window.
            if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) return params;
        }
        return null;
    }

    private static void Stamp(String key, long time)
    {
        // commit writes synchronously, so the stamp is already stored before the next AdMobGoogle
        // call reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong(key, time).commit();
    }

    @Test
    public void BannerShownAtTopAndHiddenForTheDayWhenItLeavesTheApp() throws Exception
    {
        Start("banner", "interstitial", "rewarded");
        m_Ads.SetAppLeftCallback(new VoidCallback(5));
        m_Ads.SetDontShowBanner(true);
        // When the don't-show flag is set, the show request is ignored and no popup appears.
        m_Ads.ShowBannerAdv();
        assertNull(Popup());

        m_Ads.SetDontShowBanner(false);
        m_Ads.ShowBannerAdv();
        // The banner is anchored to the top of the screen.
        assertEquals(Gravity.TOP, Popup().gravity);
        m_Ads.HideBannerAdv();
        assertNull(Popup());

        m_Ads.ShowBannerAdv();
        Field banner = AdMobGoogle.class.getDeclaredField("m_AdBannerView");
        banner.setAccessible(true);
        ((View) banner.get(m_Ads)).performClick();
        assertNull(Popup());
        assertTrue(Host.Logcat("Gipe2").contains("NativeCall 5"));
        // Leaving the app closes the banner, calls the app-left callback (id 5) and marks ads
        // hidden for the day.
        assertTrue(m_Ads.AdsHiddenTemporary());
        m_Ads.ShowBannerAdv();
        // Neither ad kind comes back on the same day: the banner stays closed and the interstitial
        // logs no shown line.
        m_Ads.ShowInterstetialAdv();
        assertNull(Popup());
        assertFalse(Host.Logcat("Ads").contains("interstitial interstitial shown"));
    }

    @Test
    public void InterstitialPreparedShownAndReloaded() throws Exception
    {
        Start("", "interstitial", "");
        m_Ads.ShowInterstetialAdv();
        m_Ads.SetDontShowInter(true);
        m_Ads.ShowInterstetialAdv();
        m_Ads.SetDontShowInter(false);
        Stamp("interstetial_time", System.currentTimeMillis());
        m_Ads.ShowInterstetialAdv();
        ShadowLooper.idleMainLooper();

        // Traced: the start and the first load come from construction, and the first show is
        // logged as shown and then reloaded. The show refused by the don't-show flag and the show
        // refused by today's stamp add nothing.
        assertEquals(List.of("started for app", "interstitial interstitial loaded", "interstitial interstitial shown",
            "interstitial interstitial loaded"), Host.Logcat("Ads"));
    }

    @Test
    public void RewardedVideoShownRewardedAndReloaded() throws Exception
    {
        Start("", "", "rewarded");
        m_Ads.SetRewardCallback(new ObjectCallback(7));
        m_Ads.ShowRewardedAdv();
        m_Ads.SetDontShowReward(true);
        // The second show is refused by the don't-show flag: the expected log has no second
        // "shown" line, only the loads after the first show.
        m_Ads.ShowRewardedAdv();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("started for app", "rewarded video rewarded loaded", "rewarded video rewarded shown",
            "rewarded video rewarded loaded", "rewarded video rewarded loaded"), Host.Logcat("Ads"));
        // The reward reaches the engine through callback 7. Only the prefix is checked because the
        // reward object's text is not fixed here.
        assertTrue(Host.Logcat("Gipe2").stream().anyMatch(msg -> msg.startsWith("NativeCallWithObject 7 ")));
    }

    @Test
    public void EmptyIdsTurnAdsOff() throws Exception
    {
        Start("", "", "");
        m_Ads.ShowBannerAdv();
        m_Ads.ShowInterstetialAdv();
        m_Ads.ShowRewardedAdv();

        assertNull(Popup());
        // With every id empty, only the start line is logged: nothing is loaded and no banner
        // window exists.
        assertEquals(List.of("started for app"), Host.Logcat("Ads"));
    }

    @Test
    public void StampFromAYearAgoTodayHidesNothing() throws Exception
    {
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        Stamp("banner_time", yearAgo.getTimeInMillis());
        Stamp("interstetial_time", yearAgo.getTimeInMillis());
        Start("", "", "");

        // The stamps are set to the same date one year earlier, before the activity starts. They
        // hide nothing, so a match of month and day alone does not count as the same day.
        assertFalse(m_Ads.AdsHiddenTemporary());
    }
}
