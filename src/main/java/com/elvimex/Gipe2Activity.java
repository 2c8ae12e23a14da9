/*
 * Native activity that loads the native library named in its manifest meta-data, makes sure the
 * main expansion (OBB) file is present, and passes lifecycle and activity-result events to an
 * ActivityListener and to native code. On creation it requests the INTERNET permission if missing.
 * When the OBB file is absent and a download is needed, it creates a downloader stub and tells
 * native code to wait. The stub is connected in onResume and disconnected in onStop. Once the
 * service connects, state changes end the native wait on completion or show a toast on failure.
 */
package com.elvimex;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

public class Gipe2Activity extends NativeActivity implements IDownloaderClient {

	protected static final String LOG_TAG = "ELVIMEX";
	protected static final int REQUEST_INTERNET						= 512;
	protected static final int REQUEST_WRITE_TO_EXTERNAL_STORAGE	= 513;

	private NavigationBarControl m_NavBar=null;
	
	/**
	 * Overwritten on every dispatched key event with that event's characters.
	 */
	private static String s_LastCharacters="";
	
	private IDownloaderService m_RemoteService;
    protected IStub m_DownloaderClientStub;

	protected Context m_Context=null;
	protected SharedPreferences m_Settings=null;
	protected ActivityListener m_ActivityListener=null;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		
		super.onCreate(savedInstance);

		ActivityInfo ai;
		try
		{
			// The library must be loaded here, before the native CheckOBBExist and WaitingOBB are
			// called further down in this method.
			ai = getPackageManager().getActivityInfo(getIntent().getComponent(), PackageManager.GET_META_DATA);
			if (ai.metaData != null)
			{
				String libName = ai.metaData.getString("android.app.lib_name");
				if (libName != null) System.loadLibrary(libName);
			}
		}
		catch (PackageManager.NameNotFoundException e) { throw new RuntimeException("Error getting activity info", e); }
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Created in onCreate because every lifecycle override below dereferences it without a
        // null check.
        m_ActivityListener = new ActivityListener(this, settings);

		m_Context = this;

		m_NavBar = new NavigationBarControl(getWindow().getDecorView());

		CheckPermissions();

		try
		{
			// Builds the main expansion file path; for example, version code 7 gives <obb
			// dir>/main.7.<package name>.obb.
			String obb = getObbDir() + "/main." + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "." + getPackageName() + ".obb";
			// Because of short-circuiting, the download service is started only when CheckOBBExist
			// reports the file missing.
			if (!CheckOBBExist(obb) && DownloaderClientMarshaller.startDownloadServiceIfRequired(this, getIntent(), OBBDownloaderService.class) != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
			{
				m_DownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, OBBDownloaderService.class);
				WaitingOBB(true);
			}
		}
		catch (PackageManager.NameNotFoundException e) { throw new RuntimeException("Error getting package info", e); }
	}
	
	@Override
	public void onStart() {
		
		super.onStart();

        m_ActivityListener.onStart();
    }

    @Override
	public void onRestart() {
		super.onRestart();
        m_ActivityListener.onRestart();
    }
	
	@Override
	public void onDestroy() 
	{
		m_ActivityListener.onDestroy();
		
		super.onDestroy();
	}

	@Override
    public void onStop() {
        
        if (m_DownloaderClientStub != null) {
            m_DownloaderClientStub.disconnect(this);
        }
        m_ActivityListener.onStop();
        super.onStop();
    }
	
	@Override
    public void onPause() {
        super.onPause();
        m_ActivityListener.onPause();
    }
	
	@Override
    public void onResume() {
		
        // Connected here and disconnected in onStop, so the client receives downloader messages
        // only between those two calls.
        if (m_DownloaderClientStub != null) {
        	m_DownloaderClientStub.connect(this);
        }
		
        super.onResume();
        
        m_ActivityListener.onResume();
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);

		// Native code sees the result before the Java listener does.
		ActivityResultCPP(requestCode, resultCode, data);
		
		m_ActivityListener.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		s_LastCharacters = event.getCharacters();
	    return super.dispatchKeyEvent(event);
	}
	
	private void CheckPermissions()
	{
		CheckPermission(new String[] { android.Manifest.permission.INTERNET }, REQUEST_INTERNET);
	}
	
	protected boolean CheckPermission(String[] permissions, int request)
	{
		boolean show_dialog=false;

		// Returns true only when every permission is already granted; otherwise the whole array is
		// requested and false returns before the user answers.
		for (String permission : permissions)
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
			{
				show_dialog=true;break;
			}
	    
	    if (show_dialog)
	    {
	    	ActivityCompat.requestPermissions(this, permissions, request);
	    	return false;
	    }
	    else 
	    	return true;
	}
	
	protected static native boolean CheckOBBExist(String file);
	protected static native void WaitingOBB(boolean waiting);
	public void ShowToast(final String txt)
	{
		runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(m_Context, txt, Toast.LENGTH_LONG).show();
            }
        });
	}

    @Override
    public void onServiceConnected(Messenger m) {
        m_RemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        // Registers this activity's messenger so the service sends updates back, and allows
        // downloading over mobile data.
        m_RemoteService.onClientUpdated(m_DownloaderClientStub.getMessenger());
        m_RemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
    }
    
    @Override
    public void onDownloadStateChanged(int newState) {
    	// Only the failed states, numbered last from STATE_FAILED_UNLICENSED on, show the failure
    	// toast; the states in between are logged.
    	if (newState == IDownloaderClient.STATE_COMPLETED) {
    		// Ends the native wait started in onCreate.
    		WaitingOBB(false);
    		Log.d(LOG_TAG, "Download complete");
        } else {
        	if (newState >= IDownloaderClient.STATE_FAILED_UNLICENSED)
        		ShowToast("Downloading required data failed!");
        	Log.d(LOG_TAG, "Download state: "+newState);
        }
    }
    
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
    }
    
    public static native void ActivityResultCPP(int requestCode, int resultCode, Intent data);
}
