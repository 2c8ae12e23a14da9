/*
 * Relays Activity lifecycle callbacks and activity results to registered IActivityListener
 * clients, in the order they were added. The host activity creates one instance, which becomes the
 * static Instance, then calls each on* method from its matching callback. Clients join or leave
 * through AddClient and RemoveClient and can read the shared preferences through GetSettings.
 */
package com.elvimex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Vector;

public class ActivityListener
{
	static public ActivityListener Instance;

	private Vector<IActivityListener> m_Clients = new Vector<>();
	private Activity m_Activity = null;
	private SharedPreferences m_Settings = null;
	
	public ActivityListener(Activity activity,SharedPreferences settings)
	{
		// Each construction overwrites Instance, so it points at the most recently created
		// listener.
		Instance = this;
		m_Activity = activity;
		m_Settings = settings;
	}
	
	synchronized public void AddClient(IActivityListener client)
	{
		// Duplicates are not filtered, so a client added twice is notified twice.
		m_Clients.add(client);
	}

	synchronized public void RemoveClient(IActivityListener client)
	{
		// Vector.remove drops only the first matching entry.
		m_Clients.remove(client);
	}
	
	public SharedPreferences GetSettings()
	{
		return m_Settings;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		for (IActivityListener p : m_Clients) 
		{
			p.onCreate(savedInstanceState);
		}
	}
	
	public void onStart() 
	{
		for (IActivityListener p : m_Clients) 
		{
			p.onStart();
		}
	}
	
	public void onRestart() 
	{
		for (IActivityListener p : m_Clients) 
		{
			p.onRestart();
		}
	}

	public void onResume() 
	{
		for (IActivityListener p : m_Clients) 
		{
			p.onResume();
		}
	}

	public void onPause() 
	{
		for (IActivityListener p : m_Clients) 
		{
			p.onPause();
		}
	}

	public void onStop() 
	{
		for (IActivityListener p : m_Clients) 
		{
			p.onStop();
		}
	}

	public void onDestroy() 
	{
		for (IActivityListener p : m_Clients) 
		{
			p.onDestroy();
		}
		// Clients get onDestroy and are then dropped, so they hear nothing more unless added
		// again.
		m_Clients.clear();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (IActivityListener p : m_Clients)
		{
			p.onActivityResult(requestCode, resultCode, data);
		}
	}}
