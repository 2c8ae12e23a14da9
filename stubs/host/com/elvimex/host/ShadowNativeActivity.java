// Stand-in for what a device does and Robolectric cannot: NativeActivity.onCreate loads the engine
// through a BaseDexClassLoader, which Robolectric lacks. Gipe2Activity loads the engine library
// itself, so here onCreate runs Activity.onCreate alone.
package com.elvimex.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity
{
    @RealObject private NativeActivity m_Activity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState)
    {
        // Unlike in NativeActivity, the window's surface, input queue and content view are left
        // alone here.
        reflector(ActivityReflector.class, m_Activity).onCreate(savedInstanceState);
    }

    @ForType(Activity.class)
    interface ActivityReflector
    {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
