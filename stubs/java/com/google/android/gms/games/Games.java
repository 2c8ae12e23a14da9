// Stand-in for Play Games (play-services-games is not served): the API and scope that a client asks for.
package com.google.android.gms.games;

public final class Games
{
    /**
     * Plain strings here, not the SDK's Api and Scope objects.
     */
    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "Games.SCOPE_GAMES";
}
