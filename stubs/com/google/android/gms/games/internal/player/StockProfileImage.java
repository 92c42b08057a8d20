// Stand-in for Play Games' stock profile image type.
package com.google.android.gms.games.internal.player;

public interface StockProfileImage
{
}
