/*
 * Configures the expansion-file downloader service by supplying the licensing public key, the salt
 * the library uses, and the class name of the receiver its alarms target.
 */
package com.elvimex;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class OBBDownloaderService extends DownloaderService
{
    // You must use the public key belonging to your publisher account
    public static String BASE64_PUBLIC_KEY = "set app key here";
    // You should also modify this salt
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    public String getPublicKey() { return BASE64_PUBLIC_KEY; }

    public byte[] getSALT() { return SALT; }

    public String getAlarmReceiverClassName()
    {
        return OBBAlarmReceiver.class.getName();
    }
}
