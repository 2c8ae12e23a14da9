/*
 * Shows banner, interstitial and rewarded ads for one activity, driven by the lifecycle calls it
 * receives as an ActivityListener client. onCreate initialises the ads SDK with the app id, and
 * onStart builds the interstitial and rewarded ads and starts loading them. The banner view is
 * built only on the first ShowBannerAdv call. Each Show method checks its conditions on the
 * caller's thread and then does the view work in a Runnable posted to the activity's UI thread,
 * rechecking state there. When a user leaves the app through a banner or interstitial, the current
 * time is stored under both preference keys, which hides those two ad kinds until the calendar day
 * changes; rewarded ads ignore this rule.
 */
package com.elvimex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AdMobGoogle implements IActivityListener, AutoCloseable
{
    private static String LOG_TAG = "ELVIMEX Ads";
	/**
	 * An empty id turns that ad kind off: CreateBannerView, PrepareInterstetialAdv,
	 * PrepareRewardedAdv and ShowRewardedAdv all return early on it.
	 */
	private String m_AppId = "";
	private String m_TopBannderId = "";
	private String m_FullScreenId = "";
	private String m_AwardedVideoId = "";

	private Activity m_Activity=null;

	private AdView m_AdBannerView=null;
	/**
	 * Non-null exactly while a banner popup is on screen; ShowBannerAdv uses it to avoid opening a
	 * second popup, and HideBannerAdv clears it.
	 */
	private PopupWindow m_BannerPopUp = null;
	/**
	 * m_BannerLayout wraps the AdView inside the popup; m_MainLayout becomes the activity's
	 * content view and is the popup's anchor.
	 */
	private LinearLayout m_BannerLayout=null;
	private LinearLayout m_MainLayout=null;
	
	private InterstitialAd m_InterstitialAd=null;
	private RewardedVideoAd m_RewardedVideoAd=null;

	/**
	 * Receives the RewardItem when a rewarded video grants its reward.
	 */
	private ObjectCallback m_RewardCallback=null;
	/**
	 * Runs after the user leaves the app from a banner or interstitial, once both day stamps are
	 * stored and the banner is hidden.
	 */
	private VoidCallback m_AppLeftCallback=null;
	
	/**
	 * Banner and interstitial requests pass this to MakeRequest; rewarded requests pass false.
	 */
	private boolean m_AddTestDevices=true;
	
	/**
	 * Opt-out flags checked by the Show methods before anything is posted; setting one does not
	 * hide an ad already on screen.
	 */
	private boolean m_DontShowBanner = false;
	private boolean m_DontShowInter = false;
	private boolean m_DontShowReward = false;

	public AdMobGoogle(Activity activity, String appId, String bannerId, String interstitialId, String awardedVideoId)
	{
		m_Activity=activity;
		m_AppId = appId;
		m_TopBannderId = bannerId;
		m_FullScreenId = interstitialId;
		m_AwardedVideoId = awardedVideoId;

		// ActivityListener.Instance is dereferenced without a null check, so it must exist before
		// this constructor runs; close removes the registration.
		ActivityListener.Instance.AddClient(this);
	}
	
	@Override
	public void close()
	{
		if (ActivityListener.Instance != null)
			ActivityListener.Instance.RemoveClient(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		MobileAds.initialize(m_Activity,	m_AppId);
	}

	@Override
	public void onStart()
	{
		// Both prepare methods return early once their ad object exists, so onStart after a
		// restart does not create second instances.
		PrepareInterstetialAdv();
		PrepareRewardedAdv();
	}

	@Override
	public void onRestart()
	{
	}
	
	@Override
	public void onResume()
	{
		if (m_AdBannerView != null)
			m_AdBannerView.resume();
		
		if (m_RewardedVideoAd != null)
		{
			m_RewardedVideoAd.resume(m_Activity);
		}
	}

	@Override
	public void onPause()
	{
		if (m_AdBannerView != null)
			m_AdBannerView.pause();
		
		if (m_RewardedVideoAd != null)
		{
			m_RewardedVideoAd.pause(m_Activity);
		}
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onDestroy()
	{
		// Neither ad field is cleared here, so the destroyed objects are not rebuilt by later
		// calls.
		HideBannerAdv();

		if (m_AdBannerView != null)
			m_AdBannerView.destroy();
		
		if (m_RewardedVideoAd != null)
			m_RewardedVideoAd.destroy(m_Activity);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {    	
    }
	
	public void SetDontShowBanner(boolean value)
	{
		m_DontShowBanner = value;
	}
	
	public void SetDontShowInter(boolean value)
	{
		m_DontShowInter = value;
	}
	
	public void SetDontShowReward(boolean value)
	{
		m_DontShowReward = value;
	}
	
	public void SetRewardCallback(ObjectCallback callback)
	{
		m_RewardCallback = callback;
	}
	
	public void SetAppLeftCallback(VoidCallback callback)
	{
		m_AppLeftCallback = callback;
	}
	
	public void ShowBannerAdv()
	{
		// A banner is refused when one is already shown, when the user opted out, or when the
		// banner key holds today's date.
		if (m_BannerPopUp != null || m_DontShowBanner) return;
		if (!CheckShowTime(BANNER_TIME_KEY)) return;

		Runnable runnable = new Runnable()
		{
			public void run()
			{						
				// Rechecked on the UI thread because two calls made before either Runnable runs
				// can both pass the outer check.
				if (m_BannerPopUp != null) return;

				if (m_AdBannerView == null)
				{
					// With no banner id this returns false and m_BannerPopUp stays null.
					if (!CreateBannerView())
						return;
				}

				m_BannerPopUp = new PopupWindow(m_Activity);
				AdSize bannerSize = m_AdBannerView.getAdSize();
         
				/* Configure the banner dimensions and layout */
				m_BannerPopUp.setWidth(bannerSize.getWidth());
				m_BannerPopUp.setHeight(bannerSize.getHeight());
         
				// The layout mode overrides the size set above, so the popup spans the window
				// width and wraps its content height.
				m_BannerPopUp.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				m_BannerPopUp.setClippingEnabled(false);
				m_BannerPopUp.setContentView(m_BannerLayout);
         
				// Placed at the top of m_MainLayout's window with no offset.
				m_BannerPopUp.showAtLocation(m_MainLayout, Gravity.TOP, 0, 0);

				m_BannerPopUp.update();
			}
		};

		m_Activity.runOnUiThread(runnable);
	}
		
	private boolean CreateBannerView()
	{
		if (m_TopBannderId.isEmpty())
			return false;

		// Built once and reused: HideBannerAdv only dismisses the popup, so each later
		// ShowBannerAdv wraps this same view in a new popup.
		m_AdBannerView = new AdView(m_Activity);
		m_AdBannerView.setAdSize(AdSize.SMART_BANNER);
		m_AdBannerView.setAdUnitId(m_TopBannderId);
		
		m_BannerLayout	= new LinearLayout(m_Activity);
		m_MainLayout	= new LinearLayout(m_Activity);
		
		m_BannerLayout.setPadding(-15, -15, -15, -15);

		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		m_BannerLayout.setOrientation(LinearLayout.VERTICAL);
		m_BannerLayout.addView(m_AdBannerView, params);

		// Replaces the activity's whole content view with the empty m_MainLayout, which the popup
		// uses as its anchor.
		m_Activity.setContentView(m_MainLayout, params);
		
		m_AdBannerView.setAdListener(new AdListener()
		{
            @Override
            public void onAdClosed()
            {
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
            }

            @Override
            public void onAdLeftApplication()
            {
        		// Leaving the app from a banner stamps both keys, so banner and interstitial stay
        		// hidden for the rest of that day.
        		StoreCurrentTime(BANNER_TIME_KEY);
        		StoreCurrentTime(INTERSTETIAL_TIME_KEY);
        		HideBannerAdv();

        		if (m_AppLeftCallback != null)
        			m_AppLeftCallback.Call();
            }

            @Override
            public void onAdOpened()
            {
            }

            @Override
            public void onAdLoaded()
            {
            }
		});
		
		
		// Loading starts as soon as the view is created, before the popup is shown.
		m_AdBannerView.loadAd(MakeRequest(m_AddTestDevices));
		
		return true;
	}
	
	public void HideBannerAdv()
	{
		// Nothing is posted when no popup exists.
		if (m_BannerPopUp != null && m_Activity != null)
		{
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					// Rechecked because another posted hide may already have dismissed it.
					if (m_BannerPopUp != null)
					{
						m_BannerPopUp.dismiss();
						// Clearing the field lets ShowBannerAdv open a new popup later.
						m_BannerPopUp = null;
					}
				}
			};

			m_Activity.runOnUiThread(runnable);
		}
	}

	/**
	 * Every request asks for non-personalised ads ("npa" set to "1") and is tagged as
	 * child-directed; the test-device list is added only when isInTestMode is true.
	 */
	private AdRequest MakeRequest(boolean isInTestMode)
	{
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		Bundle extras = new Bundle();
		extras.putString("npa", "1");
		extras.putBoolean("is_designed_for_families", true);
		adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

		adRequestBuilder.tagForChildDirectedTreatment(true);

		if (isInTestMode) adRequestBuilder.
			addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
			addTestDevice("A8CEF3D9798E4F9450DCDE57A89CBADA").
			addTestDevice("059AA6AA0F36C74FD4165B3B7D0987D0").
			addTestDevice("7E2D879B6E1FBA7244BD39A14F951FE4").
			addTestDevice("156C3DE9D54764892109396281B9A22D").
			addTestDevice("B66EF74A848823595A0ACE40EA698263").
			addTestDevice("71D9E4B3E918645355C781F8F94D1333").
			addTestDevice("279176F5CCDA4815B4FC302585E33C81").
			addTestDevice("2065F561B8F2BEF988295EA5D5D69377").
			addTestDevice("0A308EDB270177E961CCE25E9A6C41C0").
			addTestDevice("279176F5CCDA4815B4FC302585E33C81").
			addTestDevice("0C471C2B9A85918D34DA61210B37F933");

		return adRequestBuilder.build();
	}
	
	private static final String BANNER_TIME_KEY			= "banner_time";
	private static final String INTERSTETIAL_TIME_KEY 	= "interstetial_time";
	
	// Ads may be shown unless the stored time falls on the current day
	private boolean CheckShowTime(String key)
	{
		boolean ok=true;
		// Without a settings object no day limit applies, so ads are always allowed.
		SharedPreferences settings = ActivityListener.Instance.GetSettings();
		if (settings==null)
			return true;
		
			
		Calendar stored_time = new GregorianCalendar();
		// A missing key reads as 0 ms, a day long past, so ads are allowed until a time is first
		// stored.
		stored_time.setTimeInMillis(settings.getLong(key, 0));

		Calendar now = new GregorianCalendar();
		now.setTimeInMillis(System.currentTimeMillis());
			
			
		int day = stored_time.get(Calendar.DAY_OF_YEAR);
		int now_day = now.get(Calendar.DAY_OF_YEAR);
			
		// Day of year and year must both match, using the default time zone. A stamp at 09:00 with
		// now at 18:00 on the same date gives false. The same date a year later gives true, and so
		// does any time after midnight.
		if (day==now_day && stored_time.get(Calendar.YEAR)==now.get(Calendar.YEAR))
		{
			ok=false;
		}
		
		return ok;
	}
	
	private void StoreCurrentTime(String key)
	{
		SharedPreferences settings = ActivityListener.Instance.GetSettings();

		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(key, System.currentTimeMillis());
			// commit writes synchronously, so the stamp is stored before the caller goes on to
			// hide the banner.
			editor.commit();
		}
	}
	
	private void PrepareInterstetialAdv()
	{
		// Skipped when there is no interstitial id or the ad already exists, so repeated onStart
		// calls are harmless.
		if (m_FullScreenId.isEmpty() || m_InterstitialAd != null) return;

		m_InterstitialAd = new InterstitialAd(m_Activity);
		m_InterstitialAd.setAdUnitId(m_FullScreenId);
		
		m_InterstitialAd.setAdListener(new AdListener()
		{
            @Override
            public void onAdClosed()
            {
            	// A loaded interstitial is shown once, so the next one is requested as soon as it
            	// closes.
            	RequestNewInterstitial();
            }

            @Override
            public void onAdLeftApplication()
            {
        		StoreCurrentTime(INTERSTETIAL_TIME_KEY);
        		StoreCurrentTime(BANNER_TIME_KEY);
        		HideBannerAdv();

        		if (m_AppLeftCallback != null)
        			m_AppLeftCallback.Call();
            }
		});
		
		// The first load starts here; later loads come from onAdClosed.
		RequestNewInterstitial();
	}
	
	private void RequestNewInterstitial()
	{     
        m_InterstitialAd.loadAd(MakeRequest(m_AddTestDevices));
	}
	
	public void ShowInterstetialAdv()
	{
		if (m_InterstitialAd==null)
			return;
		
		// The day limit is shared with the banner, since both leave-app listeners stamp both keys.
		if (!CheckShowTime(INTERSTETIAL_TIME_KEY) || m_DontShowInter)
			return;

		Runnable runnable = new Runnable()
		{
			public void run()
			{
				// An ad that has not finished loading is skipped silently; the show request is not
				// kept for later.
				if (m_InterstitialAd.isLoaded())
				{
					m_InterstitialAd.show();
				}
			}
		};

		m_Activity.runOnUiThread(runnable);
	}
	
	private void PrepareRewardedAdv()
	{
		if (m_AwardedVideoId.isEmpty() || m_RewardedVideoAd != null) return;

		// The rewarded ad object is obtained from MobileAds for this activity rather than
		// constructed.
		m_RewardedVideoAd = MobileAds.getRewardedVideoAdInstance(m_Activity);
		m_RewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
		{
	        @Override
	        public void onRewarded(RewardItem reward)
	        {
	        	// The callback gets the reward before the next video starts loading.
	        	if (m_RewardCallback != null) m_RewardCallback.Call(reward);

	        	LoadRewardedVideoAd();
	        }

	        @Override
	        public void onRewardedVideoAdFailedToLoad(int errorCode)
	        {
	        	Log.i(LOG_TAG, "Failed to load rewarded video, error code: "+errorCode);
	        }

	        // A new video is requested both after a reward and after the video is closed.
	        @Override public void onRewardedVideoAdClosed() { LoadRewardedVideoAd(); }
	        @Override public void onRewardedVideoAdOpened() {}
	        @Override public void onRewardedVideoAdLoaded() {}
	        @Override public void onRewardedVideoAdLeftApplication() {}
	        @Override public void onRewardedVideoStarted() {}
	        @Override public void onRewardedVideoCompleted() {}
		});
		
		LoadRewardedVideoAd();
	}
	
	private void LoadRewardedVideoAd()
	{
		// Rewarded requests never carry the test-device list.
		m_RewardedVideoAd.loadAd(m_AwardedVideoId, MakeRequest(false));
	}
	
	public void ShowRewardedAdv()
	{
		// Unlike the banner and interstitial, no day limit applies here; only the id, the prepared
		// object and the opt-out flag are checked.
		if (m_AwardedVideoId.isEmpty()) return;
		if (m_RewardedVideoAd == null || m_DontShowReward) return;
		
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				if (m_RewardedVideoAd.isLoaded())
				{
					m_RewardedVideoAd.show();
				}
			}
		};

		m_Activity.runOnUiThread(runnable);
	}
	
	public boolean AdsHiddenTemporary()
	{
		// True when either key holds today's date.
		return !CheckShowTime(INTERSTETIAL_TIME_KEY) ||
			 !CheckShowTime(BANNER_TIME_KEY); 
	}
}
