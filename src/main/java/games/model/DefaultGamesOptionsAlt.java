/*
 * Same as DefaultGamesOptions: a Games.a_2 built with null.
 */
package games.model;

import com.google.android.gms.games.Games;

public final class DefaultGamesOptionsAlt extends Games.a_2 {
    public DefaultGamesOptionsAlt() {
        super(null);
    }
}
