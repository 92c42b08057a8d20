/*
 * A Games.a_2 subclass whose only constructor passes null to the superclass.
 */
package games.model;

import com.google.android.gms.games.Games;

public final class DefaultGamesOptions extends Games.a_2 {
    public DefaultGamesOptions() {
        super(null);
    }
}
