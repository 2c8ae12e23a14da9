// Stand-in for the Play APK Expansion downloader library (not served): the progress of a download.
// Nothing is downloaded here, so none is ever reported.
package com.google.android.vending.expansion.downloader;

/**
 * Has none of the library's progress fields.
 */
public class DownloadProgressInfo
{
}
