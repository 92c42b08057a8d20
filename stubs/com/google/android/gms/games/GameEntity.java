// Stand-in for Play Games' game entity; read by the app's GameEntityCreator.
package com.google.android.gms.games;

import android.net.Uri;

/**
 * Unlike Play Games' GameEntity, this keeps its values in public final fields with no getters, and
 * it is not Parcelable and has no CREATOR, so nothing here can write it to a Parcel.
 */
public final class GameEntity
{
    public final String gameId;
    public final String displayName;
    public final String primaryCategory;
    public final String secondaryCategory;
    public final String description;
    public final String developerName;
    public final Uri iconUri;
    public final Uri bannerUri;
    public final Uri heroUri;
    public final boolean isAvailable;
    public final boolean isInstalled;
    public final String packageName;
    public final int achievementCount;
    public final int instanceCount;
    public final int playerCount;
    public final boolean isRealTimeEnabled;
    public final boolean isTurnBasedEnabled;
    public final String themeColor;
    public final String featuredImageUrl;
    public final String cardTilesText;
    public final boolean hasGamepadSupport;
    public final boolean isIapEnabled;
    public final boolean isSavedGamesEnabled;
    public final String iconImageUrl;
    public final boolean isPlayEnabled;

    public GameEntity(String gameId,
            String displayName,
            String primaryCategory,
            String secondaryCategory,
            String description,
            String developerName,
            Uri iconUri,
            Uri bannerUri,
            Uri heroUri,
            boolean isAvailable,
            boolean isInstalled,
            String packageName,
            int achievementCount,
            int instanceCount,
            int playerCount,
            boolean isRealTimeEnabled,
            boolean isTurnBasedEnabled,
            String themeColor,
            String featuredImageUrl,
            String cardTilesText,
            boolean hasGamepadSupport,
            boolean isIapEnabled,
            boolean isSavedGamesEnabled,
            String iconImageUrl,
            boolean isPlayEnabled)
    {
        this.gameId = gameId;
        this.displayName = displayName;
        this.primaryCategory = primaryCategory;
        this.secondaryCategory = secondaryCategory;
        this.description = description;
        this.developerName = developerName;
        this.iconUri = iconUri;
        this.bannerUri = bannerUri;
        this.heroUri = heroUri;
        this.isAvailable = isAvailable;
        this.isInstalled = isInstalled;
        this.packageName = packageName;
        this.achievementCount = achievementCount;
        this.instanceCount = instanceCount;
        this.playerCount = playerCount;
        this.isRealTimeEnabled = isRealTimeEnabled;
        this.isTurnBasedEnabled = isTurnBasedEnabled;
        this.themeColor = themeColor;
        this.featuredImageUrl = featuredImageUrl;
        this.cardTilesText = cardTilesText;
        this.hasGamepadSupport = hasGamepadSupport;
        this.isIapEnabled = isIapEnabled;
        this.isSavedGamesEnabled = isSavedGamesEnabled;
        this.iconImageUrl = iconImageUrl;
        this.isPlayEnabled = isPlayEnabled;
    }
}
