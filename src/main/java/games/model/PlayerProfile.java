/*
 * Extends BaseEntity with eleven accessors: seven boolean flags, two ints, a display name string
 * and a StockProfileImage.
 */
package games.model;

import com.google.android.gms.games.internal.player.StockProfileImage;

import lib.play.services.core.common.api.BaseEntity;

public interface PlayerProfile extends BaseEntity {
    boolean isProfileVisible();

    boolean isAnonymous();

    boolean isGamePlayed();

    boolean isMuted();

    int getLastPlayedTime();

    boolean isVerified();

    boolean isHidden();

    int getLevelId();

    String getDisplayName();

    StockProfileImage getProfileImage();

    boolean isSignedIn();
}
