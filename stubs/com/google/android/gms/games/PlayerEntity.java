// Stand-in for Play Games' player entity; read by the app's PlayerEntityCreator.
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.games.internal.player.MostRecentGameInfoEntity;

/**
 * Unlike Play Games' PlayerEntity, this keeps its values in public final fields with no getters,
 * and it is not Parcelable and has no CREATOR, so nothing here can write it to a Parcel.
 */
public final class PlayerEntity
{
    public final String playerId;
    public final String playerDisplayName;
    public final Uri playerIconImageUri;
    public final Uri playerHiResImageUri;
    public final long playerRetrievedTimestamp;
    public final int playerExperienceLevel;
    public final long playerExperiencePoints;
    public final String title;
    public final String alias;
    public final String profileSettingsUriPath;
    public final MostRecentGameInfoEntity mostRecentGameInfo;
    public final PlayerLevelInfo playerLevelInfo;
    public final boolean hidden;
    public final boolean muted;
    public final String bannerImageLandscapeUriPath;
    public final String bannerImagePortraitUriPath;
    public final Uri bannerImageLandscapeUri;
    public final String featuredTitle;
    public final Uri featuredItemIconUri;
    public final String featuredName;
    public final int rank;
    public final long totalXp;
    public final boolean verified;
    public final long joinTimestamp;
    public final zzao stockProfileImage;

    public PlayerEntity(String playerId,
            String playerDisplayName,
            Uri playerIconImageUri,
            Uri playerHiResImageUri,
            long playerRetrievedTimestamp,
            int playerExperienceLevel,
            long playerExperiencePoints,
            String title,
            String alias,
            String profileSettingsUriPath,
            MostRecentGameInfoEntity mostRecentGameInfo,
            PlayerLevelInfo playerLevelInfo,
            boolean hidden,
            boolean muted,
            String bannerImageLandscapeUriPath,
            String bannerImagePortraitUriPath,
            Uri bannerImageLandscapeUri,
            String featuredTitle,
            Uri featuredItemIconUri,
            String featuredName,
            int rank,
            long totalXp,
            boolean verified,
            long joinTimestamp,
            zzao stockProfileImage)
    {
        this.playerId = playerId;
        this.playerDisplayName = playerDisplayName;
        this.playerIconImageUri = playerIconImageUri;
        this.playerHiResImageUri = playerHiResImageUri;
        this.playerRetrievedTimestamp = playerRetrievedTimestamp;
        this.playerExperienceLevel = playerExperienceLevel;
        this.playerExperiencePoints = playerExperiencePoints;
        this.title = title;
        this.alias = alias;
        this.profileSettingsUriPath = profileSettingsUriPath;
        this.mostRecentGameInfo = mostRecentGameInfo;
        this.playerLevelInfo = playerLevelInfo;
        this.hidden = hidden;
        this.muted = muted;
        this.bannerImageLandscapeUriPath = bannerImageLandscapeUriPath;
        this.bannerImagePortraitUriPath = bannerImagePortraitUriPath;
        this.bannerImageLandscapeUri = bannerImageLandscapeUri;
        this.featuredTitle = featuredTitle;
        this.featuredItemIconUri = featuredItemIconUri;
        this.featuredName = featuredName;
        this.rank = rank;
        this.totalXp = totalXp;
        this.verified = verified;
        this.joinTimestamp = joinTimestamp;
        this.stockProfileImage = stockProfileImage;
    }
}
