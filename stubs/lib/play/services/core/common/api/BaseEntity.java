// Stand-in for Play services' base entity type.
package lib.play.services.core.common.api;

public interface BaseEntity
{
}
