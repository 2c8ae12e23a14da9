/*
 * Forwards each broadcast that carries extras to the native ConnectionChanged method; if that
 * native method is not linked, the UnsatisfiedLinkError is logged and the receiver returns
 * normally.
 */
package com.elvimex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ConnectionReceiver extends BroadcastReceiver {

    private static String LOG_TAG = "ELVIMEX";

    @Override
    public void onReceive(Context context, Intent intent) {
        
        Bundle extras = intent.getExtras();
        if (extras != null) {
            try { ConnectionChanged(); }
            catch (UnsatisfiedLinkError e) { Log.e(LOG_TAG, "ConnectionReceiver: Failed to call ConnectionChanged method!");  }
        }
    }
    
    private static native void ConnectionChanged();

}
