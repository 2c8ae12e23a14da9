/*
 * Keeps the system navigation bar hidden in sticky immersive mode on KitKat and later. The
 * constructor applies the hiding flags to the decor view once. It then installs a listener that,
 * whenever the bar becomes visible, posts a re-hide on a Handler after
 * m_NavigationBarDisappearTime milliseconds.
 */
package com.elvimex;

import android.os.Build;
import android.os.Handler;
import android.view.View;

public class NavigationBarControl
{
    /**
     * Bound to the constructing thread's Looper, so the re-hide runnables run on that thread,
     * which must have a Looper, such as the UI thread.
     */
    private final Handler HANDLER = new Handler();
    private final int SYSTEM_UI_FLAG_FULLSCREEN = 1024;
    private final int SYSTEM_UI_FLAG_LAYOUT_STABLE = 256;
    private final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 512;
    private final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 4096;

    /**
     * Delay in milliseconds before re-hiding; 1000 leaves the bar visible for one second.
     */
    private int m_NavigationBarDisappearTime = 1000;
    private View m_DecorView = null;

    NavigationBarControl(View decorView)
    {
        m_DecorView = decorView;
        HideNavigationBar();
        CheckNavigationBar();
    }

    private boolean PossibleToHideNavigationBar()
    {
        // Immersive sticky flags need API 19, and without a decor view there is nothing to apply
        // them to.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && m_DecorView != null;
    }

    public void HideNavigationBar()
    {
        if( !PossibleToHideNavigationBar() )
            return;

        m_DecorView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    protected void CheckNavigationBar()
    {
        if( !PossibleToHideNavigationBar() )
            return;

        m_DecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                // Reacts only when the hide-navigation bit is clear, meaning the bar is shown.
                // Each such change posts its own re-hide, so several quick reveals queue several
                // calls.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
                {
                    HANDLER.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            HideNavigationBar();
                        }
                    }, m_NavigationBarDisappearTime);
                }
            }
        });
    }
}
