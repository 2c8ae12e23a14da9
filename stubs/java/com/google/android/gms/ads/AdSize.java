// Stand-in for the Google Mobile Ads SDK (not served): the size of a banner.
package com.google.android.gms.ads;

public class AdSize
{
    /** The screen's full width, the height of a phone banner. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    private final int m_Width;
    private final int m_Height;

    private AdSize(int width, int height)
    {
        m_Width = width;
        m_Height = height;
    }

    public int getWidth() { return m_Width; }
    public int getHeight() { return m_Height; }
}
