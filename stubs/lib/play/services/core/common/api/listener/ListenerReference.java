// Stand-in for Play services' listener holder and its key.
package lib.play.services.core.common.api.listener;

public final class ListenerReference
{
    public static final class Key
    {
    }
}
