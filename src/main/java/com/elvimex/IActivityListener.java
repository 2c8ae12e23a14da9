/*
 * Each callback mirrors the Activity method of the same name and arguments. ActivityTest shows
 * them arriving in Android's order, with onRestart coming before onStart.
 */
package com.elvimex;

import android.content.Intent;
import android.os.Bundle;

/**
 * A client of ActivityListener: the activity's lifecycle events and results reach it once it is
 * registered with AddClient.
 */
public interface IActivityListener
{
	void onCreate(Bundle savedInstanceState);
	void onStart();
	void onRestart();
	void onResume();
	void onPause();
	void onStop();
	void onDestroy();
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
