// Stand-in for Play Games' game event listener type.
package lib.play.services.core.games.event.listener;

public interface GameEventListener
{
}
